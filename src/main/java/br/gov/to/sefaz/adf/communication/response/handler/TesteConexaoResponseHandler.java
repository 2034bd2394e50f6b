/*
 * Handles the connection-test reply, where any 2xx status means the test passed.
 */
package br.gov.to.sefaz.adf.communication.response.handler;

import br.gov.to.sefaz.adf.communication.response.TesteConexaoResponse;
import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;

import okhttp3.Response;

public class TesteConexaoResponseHandler extends AbstractResponseHandler<TesteConexaoResponse> {

	@Override
	protected TesteConexaoResponse doHandleResponse(final Response response) throws AdfBusinessException {
		// The body is ignored; reaching this method already proves the server answered with a 2xx
		// status.
		return new TesteConexaoResponse();
	}

}
