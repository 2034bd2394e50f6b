/*
 * Command-line entry point for the updater. It parses four options, prints usage instead of
 * running when any is absent or blank, and otherwise hands the trimmed values to AdfUpdaterManager
 * and starts the update. The options are declared once in the nested enum: setupProgramOptions
 * turns them into Commons CLI options, and main reads them back by the same short names. Parse
 * errors print usage and log a warning, while any other exception is logged as fatal before main
 * returns.
 */
package br.gov.to.sefaz.adf;

import br.gov.to.sefaz.adf.log.LogUtil;
import br.gov.to.sefaz.adf.process.AdfUpdaterManager;
import br.gov.to.sefaz.adf.util.AdfVersion;
import br.gov.to.sefaz.adf.util.message.MessageType;

import java.util.Arrays;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AdfUpdaterMain {

  private static final Logger LOGGER;
  private static final String HEADER_MSG = MessageType.CUSTOM_ECFMSG0034.getMessage();
  private static final String FOOTER_MSG = MessageType.CUSTOM_ECFMSG0035.getMessage();
  /**
   * Syntax line shown at the top of the help output; the bracketed part is literal text and is not
   * filled in.
   */
  private static final String APP_SYNTAX = "java -cp adf-client-[x.x.x].jar br.gov.to.sefaz.adf.AdfUpdaterMain";

  static {
    LogUtil.configure();
    LOGGER = LogManager.getLogger(AdfUpdaterMain.class);
  }

  public static void main(String... args) {
    Options options = setupProgramOptions();
    CommandLineParser parser = new DefaultParser();
    try {
      CommandLine commandLine = parser.parse(options, args);
      String currentVersion = commandLine
          .getOptionValue(AdfUpdaterMainOptions.OPT_CURRENT_VERSION.getOption());
      String currentVersionName = commandLine
          .getOptionValue(AdfUpdaterMainOptions.OPT_CURRENT_VERSION_FILE_NAME.getOption());
      String newVersion = commandLine
          .getOptionValue(AdfUpdaterMainOptions.OPT_NEW_VERSION.getOption());
      String downloadedJarPath = commandLine
          .getOptionValue(AdfUpdaterMainOptions.OPT_DOWNLOADED_FILE_PATH.getOption());
      // getOptionValue gives null for an option that was not passed, and isBlank treats null,
      // empty and whitespace-only values alike. For example, -c 1.0 -a adf.jar -n 1.1 with no -f
      // leaves downloadedJarPath null, so usage prints and no update starts.
      if (isAnyOptionValueMissing(currentVersion, currentVersionName, newVersion,
          downloadedJarPath)) {
        printUsage(options);
        return;
      }
      LOGGER.debug(
          String.format("******** Iniciando Atualizador ADF. Versão %s - %s ********",
              AdfVersion.VERSION, AdfVersion.VERSION_TIMESTAMP));
      // Trimming cannot hit null here because the check above already ruled out blank values; it
      // strips surrounding spaces, so " 1.1 " becomes "1.1".
      AdfUpdaterManager manager = new AdfUpdaterManager(currentVersion.trim(),
          currentVersionName.trim(), newVersion.trim(), downloadedJarPath.trim());
      manager.startUpdateProcess();
    } catch (ParseException e) {
      printUsage(options);
      LOGGER.warn(e.getMessage(), e);
    } catch (Exception e) {
      LOGGER.fatal(e.getMessage(), e);
    }
  }

  private static boolean isAnyOptionValueMissing(String... values) {
    return Arrays.stream(values).anyMatch(StringUtils::isBlank);
  }

  /**
   * Each option is registered with hasArg true, so it takes one value, and its enum description
   * becomes its help text.
   */
  private static Options setupProgramOptions() {
    Options options = new Options();
    options.addOption(AdfUpdaterMainOptions.OPT_CURRENT_VERSION.getOption(), true,
        AdfUpdaterMainOptions.OPT_CURRENT_VERSION.getDescription());
    options.addOption(AdfUpdaterMainOptions.OPT_CURRENT_VERSION_FILE_NAME.getOption(), true,
        AdfUpdaterMainOptions.OPT_CURRENT_VERSION_FILE_NAME.getDescription());
    options.addOption(AdfUpdaterMainOptions.OPT_NEW_VERSION.getOption(), true,
        AdfUpdaterMainOptions.OPT_NEW_VERSION.getDescription());
    options.addOption(AdfUpdaterMainOptions.OPT_DOWNLOADED_FILE_PATH.getOption(), true,
        AdfUpdaterMainOptions.OPT_DOWNLOADED_FILE_PATH.getDescription());
    return options;
  }

  private static void printUsage(Options options) {
    HelpFormatter formatter = new HelpFormatter();
    // The final true makes the formatter generate the usage line from the registered options after
    // the syntax string.
    formatter.printHelp(APP_SYNTAX, HEADER_MSG, options, FOOTER_MSG, true);
  }

  public enum AdfUpdaterMainOptions {

    OPT_CURRENT_VERSION("c", "Versão atual do ADF"),
    OPT_CURRENT_VERSION_FILE_NAME("a", "Nome do JAR da versão atual"),
    OPT_NEW_VERSION("n", "Nova versão do ADF"),
    OPT_DOWNLOADED_FILE_PATH("f", "Caminho do arquivo jar baixado com a nova versão");

    private final String option;
    private final String description;
    private final String consoleOption;

    AdfUpdaterMainOptions(String option, String description) {
      this.option = option;
      this.description = description;
      // Precomputed command-line form of the option, so "c" becomes "-c".
      this.consoleOption = "-" + option;
    }

    public String getOption() {
      return option;
    }

    public String getDescription() {
      return description;
    }

    public String getConsoleOption() {
      return consoleOption;
    }
  }

}
