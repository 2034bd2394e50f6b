/*
 * Installs the downloaded jar by copying it into the running directory under a name built from the
 * new version. It then records the installed path in the state and continues the chain.
 */
package br.gov.to.sefaz.adf.processor.task.updater;

import br.gov.to.sefaz.adf.log.LogUtil;
import br.gov.to.sefaz.adf.processor.task.ProcessorTask;
import br.gov.to.sefaz.adf.processor.task.TaskChain;
import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;
import br.gov.to.sefaz.adf.util.exception.AdfSystemException;
import br.gov.to.sefaz.adf.util.file.FileUtil;
import br.gov.to.sefaz.adf.util.message.MessageType;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Classe responsável por transferir a nova versão ADF para o diretório da jar.
 */
public class CopyNewAdfClientVersionTask implements ProcessorTask<UpdaterTasksStateData> {

	private static final Logger LOGGER = LogManager.getLogger(CopyNewAdfClientVersionTask.class);

	@Override
	public void process(final TaskChain chain, final UpdaterTasksStateData data) throws AdfBusinessException {
		final String downloadedJarPath = data.getDownloadedJarPath();
		final String newVersion = data.getNewVersion();

		LOGGER.debug("Movendo o jar {} do ADF para o diretório {}", downloadedJarPath, FileUtil.getRunningDir());

		try {
			final Path sourceFile = Paths.get(downloadedJarPath);
			// For a new version 2.1.0 the target is adf-client-2.1.0.jar; an existing file of that
			// name is replaced.
			final Path destFile = Paths.get(FileUtil.getRunningDir(),
					String.format("adf-client-%s.jar", newVersion));
			Files.copy(sourceFile, destFile, StandardCopyOption.REPLACE_EXISTING);

			// StartAdfClientTask reads this path to launch the new client.
			data.setInstalledFilePath(destFile);
			LOGGER.debug("Arquivo movido com sucesso.");
			LOGGER.log(LogUtil.BUSINNESS, MessageType.CUSTOM_ECFMSG0033.getMessage());
			// The downloaded file is not removed now; it is only scheduled for deletion when this
			// JVM exits normally.
			sourceFile.toFile().deleteOnExit();
			chain.processQueue();
		} catch (IOException e) {
			// Copy errors end the chain and leave installedFilePath unset.
			throw new AdfSystemException(e);
		}
	}

}
