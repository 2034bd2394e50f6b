/*
 * Result of an update download: the path of the jar that UpdateResponseHandler wrote to disk.
 */
package br.gov.to.sefaz.adf.communication.response;

import java.nio.file.Path;

public class UpdateResponse implements WsResponse {

	private final Path downloadedFilePath;
	
	public UpdateResponse(final Path downloadedFilePath) {
		this.downloadedFilePath = downloadedFilePath;
	}
	
	public Path getDownloadedFilePath() {
		return this.downloadedFilePath;
	}
}
