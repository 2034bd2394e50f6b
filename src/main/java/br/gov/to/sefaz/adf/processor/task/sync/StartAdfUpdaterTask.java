/*
 * Hands control from the running client to a separate updater process when the session has
 * downloaded a new jar. It reads the session data, and if no downloaded file path is set it simply
 * continues the chain. Otherwise it builds a java command that puts the downloaded jar on the
 * classpath, runs AdfUpdaterMain with the downloaded path, current version, current jar name and
 * server version as options, and forwards three configuration system properties. After launching,
 * it asks the process monitor to stop instead of continuing the chain.
 */
package br.gov.to.sefaz.adf.processor.task.sync;

import br.gov.to.sefaz.adf.AdfUpdaterMain;
import br.gov.to.sefaz.adf.communication.session.SessionData;
import br.gov.to.sefaz.adf.process.AdfProcessMonitor;
import br.gov.to.sefaz.adf.processor.task.ProcessorTask;
import br.gov.to.sefaz.adf.processor.task.TaskChain;
import br.gov.to.sefaz.adf.util.AdfSystemProperties;
import br.gov.to.sefaz.adf.util.AdfVersion;
import br.gov.to.sefaz.adf.util.ProcessCommandBuilder;
import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;
import br.gov.to.sefaz.adf.util.file.FileUtil;

import java.io.IOException;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Classe responsável por dar início ao processo de atualização do ADF
 */
public class StartAdfUpdaterTask implements ProcessorTask<FileProcessorTasksStateData> {

	private static final Logger LOGGER = LogManager.getLogger(StartAdfUpdaterTask.class);

	/**
	 * Receives the stop request issued right after the updater process is launched.
	 */
	private final AdfProcessMonitor processMonitor;

	public StartAdfUpdaterTask(final AdfProcessMonitor processMonitor) {
		this.processMonitor = processMonitor;
	}

	@Override
	public void process(final TaskChain chain, final FileProcessorTasksStateData data) throws AdfBusinessException {
		try {
			final SessionData sessionData = data.getSession().getSessionData();

			// No download in this session means no update, so the remaining tasks run as usual.
			if (Objects.isNull(sessionData.getDownloadedFilePath())) {
				chain.processQueue();
				return;
			}

			final String dowloadedJar = sessionData.getDownloadedFilePath().toString();
			LOGGER.debug("Iniciando atualizador a partir de {}", dowloadedJar);

			final ProcessCommandBuilder.MainClassBuilder mainClassBuilder = new ProcessCommandBuilder
					.MainClassBuilder(AdfUpdaterMain.class)
					.withArg(AdfUpdaterMain.AdfUpdaterMainOptions.OPT_DOWNLOADED_FILE_PATH.getConsoleOption(), dowloadedJar)
					.withArg(AdfUpdaterMain.AdfUpdaterMainOptions.OPT_CURRENT_VERSION.getConsoleOption(), AdfVersion.VERSION)
					.withArg(AdfUpdaterMain.AdfUpdaterMainOptions.OPT_CURRENT_VERSION_FILE_NAME.getConsoleOption(), AdfVersion.FINAL_NAME)
					.withArg(AdfUpdaterMain.AdfUpdaterMainOptions.OPT_NEW_VERSION.getConsoleOption(), sessionData.getServerAdfVersion());

			final ProcessCommandBuilder builder = new ProcessCommandBuilder(FileUtil.getJavaBinPath())
					.withClasspathJar(dowloadedJar)
					.withNonEmptySystemProperty(AdfSystemProperties.ADF_CONFIG_DIR_PROPERTY, AdfSystemProperties.getConfigFileDir())
					.withNonEmptySystemProperty(AdfSystemProperties.SAT_WS_ENDPOINT_PROPERTY, AdfSystemProperties.getAdfSatWsEndpoint())
					.withNonEmptySystemProperty(AdfSystemProperties.ADF_PROCESSOR_CONFIG_PROPERTY, AdfSystemProperties.getProcessorConfigFileDir())
					.withMainClass(mainClassBuilder);

			final String[] commands = builder.build();
			// The child inherits this process's standard streams and is not waited for; the task
			// goes on as soon as the process has started.
			new ProcessBuilder(commands).inheritIO().start();
			// The chain ends here because processQueue is not called, so later tasks in this chain
			// do not run after a launch.
			processMonitor.handleStopRequest();
		} catch (IOException e) {
			// A failure to start the process is reported as a business exception, and no stop
			// request is made.
			throw new AdfBusinessException(e);
		}
	}
}
