/*
 * Moves the currently installed ADF jar, and copies the ADF configuration file, into a backup
 * folder for the current version, with both names read from the updater state. The folder is
 * created if missing. The jar move is retried while it fails, because the old client process may
 * still hold the file, and the resulting backup path is stored in the state. A failed config copy
 * is only logged and does not stop the chain, while folder-creation errors and an exhausted move
 * retry end it with an AdfSystemException.
 */
package br.gov.to.sefaz.adf.processor.task.updater;

import br.gov.to.sefaz.adf.configuration.AdfConfigurationConstants;
import br.gov.to.sefaz.adf.configuration.AdfConfigurationLoader;
import br.gov.to.sefaz.adf.processor.task.ProcessorTask;
import br.gov.to.sefaz.adf.processor.task.TaskChain;
import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;
import br.gov.to.sefaz.adf.util.exception.AdfSystemException;
import br.gov.to.sefaz.adf.util.file.FileUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Classe responsável por fazer backup da versão antiga do ADF e de seu arquivo de configuração (cdf-config.json) no
 * diretório de backup da versão atual.
 */
public class BackupOldAdfClientVersionTask implements ProcessorTask<UpdaterTasksStateData> {

	private static final Logger LOGGER = LogManager.getLogger(BackupOldAdfClientVersionTask.class);

	/**
	 * The move stops retrying once the accumulated wait exceeds this value; with steps of
	 * INCREMENTAL_TIME that happens after seven failed attempts and 70 seconds of sleeping.
	 */
	private static final long MAX_WAITING_TIME = TimeUnit.SECONDS.toMillis(60);
	private static final long INCREMENTAL_TIME = TimeUnit.SECONDS.toMillis(10);

	@Override
	public void process(final TaskChain chain, final UpdaterTasksStateData data) throws AdfBusinessException {
		final String currentVersion = data.getCurrentVersion();
		final String currentInstalledJar = data.getCurrentInstalledJar();

		try {
			final Path backupFolder = FileUtil.getAdfBackupFolderPath(currentVersion);

			if (Files.notExists(backupFolder)) {
				Files.createDirectories(backupFolder);
			}

			// Binaries come first, then the config. This needs currentVersion and
			// currentInstalledJar to have been set earlier in the chain, as ConfigUpdaterTask
			// does.
			this.backupBinaries(data, currentInstalledJar, backupFolder);
			this.backupConfigFile(backupFolder);

			LOGGER.debug("Arquivo movido com sucesso.");
			chain.processQueue();
		} catch (IOException e) {
			throw new AdfSystemException(e);
		}
	}

	private void backupBinaries(final UpdaterTasksStateData data, final String jarToBkp, final Path backupFolder) {
		LOGGER.debug("Movendo a versão {} do ADF para o diretório {}", jarToBkp, backupFolder.toString());
		// The jar is looked up by name in the running directory and keeps the same name inside the
		// backup folder.
		final Path sourceFile = Paths.get(FileUtil.getRunningDir(), jarToBkp);
		final Path destFile = Paths.get(backupFolder.toString(), jarToBkp);
		moveFile(sourceFile, destFile);

		data.setAdfBackupFilePath(destFile);
	}

	private void backupConfigFile(final Path backupFolder) {
		LOGGER.debug("Movendo o arquivo de config do ADF para o diretório {}", backupFolder.toString());
		final Path sourceFile = AdfConfigurationLoader.getInstance().getConfigurationFile().toPath();
		final Path destFile = Paths.get(backupFolder.toString(), AdfConfigurationConstants.CONFIG_FILE_NAME);
		try {
			// The file is copied rather than moved, so the configuration stays in place for the
			// new version; an existing backup copy is overwritten.
			Files.copy(sourceFile, destFile, StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			LOGGER.error("Erro ao copiar o arquivo de config do ADF para o diretório de backup", e);
		}
	}

	/**
	 * Tenta mover o arquivo repetidamente, aguardando entre as tentativas enquanto o processo do ADF ainda o mantém em
	 * uso. Lança exceção se o tempo máximo de espera for ultrapassado.
	 */
	private void moveFile(final Path sourceFile, final Path destFile) {
		int waitedTime = 0;
		while (true) {
			try {
				// REPLACE_EXISTING lets a repeated update of the same version overwrite an earlier
				// backup jar.
				Files.move(sourceFile, destFile, StandardCopyOption.REPLACE_EXISTING);
				break;
			} catch (IOException e) {
				LOGGER.warn("Processo do ADF ainda em execução. Aguardando liberação");
				try {
					Thread.sleep(INCREMENTAL_TIME);
					waitedTime += INCREMENTAL_TIME;
				} catch (InterruptedException ignored) {
				}
				// Trace: each failure adds 10000 ms. After six failures the total is 60000, which
				// is not above the limit, so a seventh attempt is made; its failure brings the
				// total to 70000 and throws.
				if (waitedTime > MAX_WAITING_TIME) {
					throw new AdfSystemException("Processo do ADF ainda em execução mesmo após aguardar {} segundos");
				}
			}
		}
	}
}
