/*
 * Launches the installed jar as a new java process running AdfClientMain, forwarding the same
 * three configuration system properties used by the updater launch. It then continues the chain
 * without waiting for that process.
 */
package br.gov.to.sefaz.adf.processor.task.updater;

import br.gov.to.sefaz.adf.AdfClientMain;
import br.gov.to.sefaz.adf.processor.task.ProcessorTask;
import br.gov.to.sefaz.adf.processor.task.TaskChain;
import br.gov.to.sefaz.adf.util.AdfSystemProperties;
import br.gov.to.sefaz.adf.util.ProcessCommandBuilder;
import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;
import br.gov.to.sefaz.adf.util.file.FileUtil;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Classe responsável por inicializar a nova versão do ADF
 */
public class StartAdfClientTask implements ProcessorTask<UpdaterTasksStateData> {

	private static final Logger LOGGER = LogManager.getLogger(StartAdfClientTask.class);

	@Override
	public void process(final TaskChain chain, final UpdaterTasksStateData data) throws AdfBusinessException {
		final String newVersion = data.getNewVersion();
		LOGGER.debug("Inicializando processo do ADF {}", newVersion);
		try {
			// installedFilePath must already be set by an earlier step such as
			// CopyNewAdfClientVersionTask, because it is dereferenced here.
			final ProcessCommandBuilder builder = new ProcessCommandBuilder(FileUtil.getJavaBinPath())
					.withClasspathJar(data.getInstalledFilePath().toString())
					.withNonEmptySystemProperty(AdfSystemProperties.ADF_CONFIG_DIR_PROPERTY, AdfSystemProperties.getConfigFileDir())
					.withNonEmptySystemProperty(AdfSystemProperties.SAT_WS_ENDPOINT_PROPERTY, AdfSystemProperties.getAdfSatWsEndpoint())
					.withNonEmptySystemProperty(AdfSystemProperties.ADF_PROCESSOR_CONFIG_PROPERTY, AdfSystemProperties.getProcessorConfigFileDir())
					.withMainClass(AdfClientMain.class);

			final String[] commands = builder.build();
			// The child shares this process's standard streams, and start returns once it is
			// spawned.
			new ProcessBuilder(commands).inheritIO().start();
			chain.processQueue();
		} catch (IOException e) {
			// A launch failure stops the chain as a business exception.
			throw new AdfBusinessException(e);
		}
	}
}
