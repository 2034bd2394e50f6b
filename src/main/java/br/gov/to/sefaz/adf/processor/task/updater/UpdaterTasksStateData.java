/*
 * Mutable holder passed between updater tasks through the chain. Values are filled in as the chain
 * advances: the configuration step sets the versions and jar names, the backup step the backup
 * path and the copy step the installed path. Each stays null until its step has run.
 */
package br.gov.to.sefaz.adf.processor.task.updater;

import java.io.Serializable;
import java.nio.file.Path;

/**
 * Classe de estado das tarefas de atualização
 */
public class UpdaterTasksStateData implements Serializable {

	public static final long serialVersionUID = -1L;

	private String currentInstalledJar;
	private String newVersion;
	private String downloadedJarPath;
	/**
	 * Set by the backup step to where the old jar was moved.
	 */
	private Path adfBackupFilePath;
	/**
	 * Set by the copy step and read by StartAdfClientTask to launch the new client.
	 */
	private Path installedFilePath;
	private String currentVersion;

	public String getCurrentInstalledJar() {
		return currentInstalledJar;
	}

	public void setCurrentInstalledJar(String currentInstalledJar) {
		this.currentInstalledJar = currentInstalledJar;
	}

	public String getNewVersion() {
		return newVersion;
	}

	public void setNewVersion(String newVersion) {
		this.newVersion = newVersion;
	}

	public String getDownloadedJarPath() {
		return downloadedJarPath;
	}

	public void setDownloadedJarPath(String downloadedJarPath) {
		this.downloadedJarPath = downloadedJarPath;
	}

	public Path getAdfBackupFilePath() {
		return adfBackupFilePath;
	}

	public void setAdfBackupFilePath(Path adfBackupFilePath) {
		this.adfBackupFilePath = adfBackupFilePath;
	}

	public Path getInstalledFilePath() {
		return installedFilePath;
	}

	public void setInstalledFilePath(Path installedFilePath) {
		this.installedFilePath = installedFilePath;
	}

	public void setCurrentVersion(String currentVersion) {
		this.currentVersion = currentVersion;
	}

	public String getCurrentVersion() {
		return this.currentVersion;
	}
}
