/*
 * Seeds the updater state with the current version, installed jar name, new version and downloaded
 * jar path given at construction. Later tasks read these values from the state, so this task has
 * to be enqueued ahead of them; it always continues the chain.
 */
package br.gov.to.sefaz.adf.processor.task.updater;

import br.gov.to.sefaz.adf.processor.task.ProcessorTask;
import br.gov.to.sefaz.adf.processor.task.TaskChain;
import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;

/**
 * Classe responsável por preparar os parametros necessários para o atualizador
 */
public class ConfigUpdaterTask implements ProcessorTask<UpdaterTasksStateData> {

	private final String currentVersion;
	private final String currentInstalledJar;
	private final String newVersion;
	private final String downloadedJarPath;

	public ConfigUpdaterTask(final String currentVersion, final String currentInstalledJar, final String newVersion,
			final String downloadedJarPath) {
		this.currentVersion = currentVersion;
		this.currentInstalledJar = currentInstalledJar;
		this.newVersion = newVersion;
		this.downloadedJarPath = downloadedJarPath;
	}

	@Override
	public void process(final TaskChain chain, final UpdaterTasksStateData data) throws AdfBusinessException {
		data.setCurrentVersion(this.currentVersion);
		data.setCurrentInstalledJar(this.currentInstalledJar);
		data.setNewVersion(this.newVersion);
		data.setDownloadedJarPath(this.downloadedJarPath);
		chain.processQueue();
	}

}
