/*
 * Handles the session-end reply, where any 2xx status counts as success.
 */
package br.gov.to.sefaz.adf.communication.response.handler;

import br.gov.to.sefaz.adf.communication.response.SessionFinalizationResponse;
import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;

import okhttp3.Response;

public class SessionFinalizationResponseHandler extends AbstractResponseHandler<SessionFinalizationResponse> {

	@Override
	protected SessionFinalizationResponse doHandleResponse(final Response response) throws AdfBusinessException {
		// The body is never read; non-2xx replies are already turned into exceptions by the base
		// handle.
		return new SessionFinalizationResponse();
	}
	
}
