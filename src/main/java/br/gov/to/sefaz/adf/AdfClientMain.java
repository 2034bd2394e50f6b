/*
 * Starts the ADF client: logs the version banner, then starts the file-processing manager and
 * after it the configuration watcher on one AdfProcessManager. Business failures are logged at the
 * BUSINNESS level and any other exception at error level, and then main returns.
 */
package br.gov.to.sefaz.adf;

import br.gov.to.sefaz.adf.log.LogUtil;
import br.gov.to.sefaz.adf.process.AdfProcessManager;
import br.gov.to.sefaz.adf.util.AdfVersion;
import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AdfClientMain {

  private static final Logger LOGGER;

  static {
    // Runs before the logger is fetched, so the logger is created under the configuration this
    // sets up.
    LogUtil.configure();
    LOGGER = LogManager.getLogger(AdfClientMain.class);
  }

  public static void main(String... args) {
    try {
      LOGGER.debug(
          String.format("******** Iniciando ADF. Versão %s - %s ********",
              AdfVersion.VERSION, AdfVersion.VERSION_TIMESTAMP));
      AdfProcessManager manager = new AdfProcessManager();
      manager.startFileProcessorManager();
      manager.startConfigWatcher();
    } catch (AdfBusinessException e) {
      LOGGER.log(LogUtil.BUSINNESS, e.getMessage(), e);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
    }
  }

}
