/*
 * Handles the update download by streaming the 2xx body into a new jar file under the update
 * working directory and returning its path. Unlike the other handlers, it turns I/O failures into
 * AdfSystemException.
 */
package br.gov.to.sefaz.adf.communication.response.handler;

import br.gov.to.sefaz.adf.communication.response.UpdateResponse;
import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;
import br.gov.to.sefaz.adf.util.exception.AdfSystemException;
import br.gov.to.sefaz.adf.util.file.FileUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import okhttp3.Response;

public class UpdateResponseHandler extends AbstractResponseHandler<UpdateResponse> {

	@Override
	protected UpdateResponse doHandleResponse(final Response response) throws AdfBusinessException {
		final InputStream is = response.body().byteStream();
		// Names the file adf-client-tmp-<current millis>.jar, so each download normally gets its
		// own file.
		final Path target = Paths.get(FileUtil.getUpdateWorkingDir(), String.format("adf-client-tmp-%s.jar", System.currentTimeMillis()));
		try {
			// Creates the working directory and any missing parents, and does nothing if they
			// already exist, so the first download does not fail.
			Files.createDirectories(target.getParent());
			// REPLACE_EXISTING lets a download overwrite a file with the same name, for example
			// when two downloads happen in the same millisecond.
			Files.copy(is, target, StandardCopyOption.REPLACE_EXISTING);
			return new UpdateResponse(target);
		}
		catch (final IOException e) {
			throw new AdfSystemException(e);
		}
	}

}
