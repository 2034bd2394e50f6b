package br.gov.to.sefaz.adf;

import br.gov.to.sefaz.adf.extractor.business.FileExtractorController;
import br.gov.to.sefaz.adf.extractor.presentation.FileExtractorWindowAdapter;
import br.gov.to.sefaz.adf.log.LogUtil;
import br.gov.to.sefaz.adf.util.AdfVersion;

import javafx.application.Application;
import javafx.stage.Stage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Entry point of the file extractor window. The JavaFX application is a nested class, since the
 * java launcher refuses a main class that extends Application while JavaFX sits on the class path.
 */
public class AdfFileExtractorMain {

  private static final Logger LOGGER;

  static {
    // Logging is configured before the logger is fetched, as in AdfClientMain.
    LogUtil.configure();
    LOGGER = LogManager.getLogger(AdfFileExtractorMain.class);
  }

  public static void main(String... args) {
    LOGGER.debug(
        String.format("******** Iniciando extrator de arquivos do ADF. Versão %s - %s ********",
            AdfVersion.VERSION, AdfVersion.VERSION_TIMESTAMP));
    Application.launch(FileExtractorApplication.class, args);
  }

  /**
   * Opens the extractor window on the primary stage.
   */
  public static class FileExtractorApplication extends Application {

    @Override
    public void start(Stage primaryStage) {
      new FileExtractorWindowAdapter(primaryStage, new FileExtractorController()).init();
    }
  }

}
