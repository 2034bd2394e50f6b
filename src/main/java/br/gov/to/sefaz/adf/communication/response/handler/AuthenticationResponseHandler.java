/*
 * Handles the authentication reply. On success it maps the body to AuthenticationResponse. It
 * overrides both status hooks so that specific server error codes turn into distinct exceptions.
 */
package br.gov.to.sefaz.adf.communication.response.handler;

import br.gov.to.sefaz.adf.communication.response.AuthenticationResponse;
import br.gov.to.sefaz.adf.communication.response.ErrorResponse;
import br.gov.to.sefaz.adf.communication.response.ErrorResponseCodes;
import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;
import br.gov.to.sefaz.adf.util.exception.ChangePasswordException;
import br.gov.to.sefaz.adf.util.message.MessageType;

import java.util.List;

import okhttp3.Response;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AuthenticationResponseHandler extends AbstractResponseHandler<AuthenticationResponse> {

	private static final Logger LOGGER = LogManager.getLogger(AuthenticationResponseHandler.class);

	@Override
	protected AuthenticationResponse doHandleResponse(final Response response) throws AdfBusinessException {
		final AuthenticationResponse authResponse = handleSuccessfulResponse(response, AuthenticationResponse.class);
		LOGGER.debug("Autentica\u00e7\u00e3o realizada com sucesso");
		return authResponse;
	}
	
	@Override
	protected void handleInternalServerErrors(final Response response, final List<ErrorResponse> errorResponse) 
			throws AdfBusinessException {
		// Only the first error's code is checked; the base class calls this only with a non-empty
		// list, so get(0) is always present. A password-change request raises
		// ChangePasswordException, so callers can tell it apart from other failures.
		if (ErrorResponseCodes.TROCA_SENHA.name().equals(errorResponse.get(0).getErrorCode())) {
			LOGGER.debug("WS-ECF solicitou gera\u00e7\u00e3o de nova senha.");
			throw new ChangePasswordException(MessageType.ECFMSG0003);
		}
		// For any other 500 error, each message is logged before the base hook throws the generic
		// ECFMSG0002.
		errorResponse.forEach(e -> LOGGER.error(e.getMessage()));
		super.handleInternalServerErrors(response, errorResponse);
	}
	
	@Override
	protected void handleServiceUnavailableErros(final Response response, final List<ErrorResponse> errorResponse) 
			throws AdfBusinessException {
		// For a 503 with any other code, this method returns without throwing and without calling
		// super. Control then falls back to handle, which logs at debug level rather than error
		// and throws ECFMSG0002.
		if (ErrorResponseCodes.INDISPONIVEL_RECEPCAO.name().equals(errorResponse.get(0).getErrorCode())) {
			LOGGER.warn("WS-ECF indispon\u00edvel para recep\u00e7\u00e3o de arquivos");
			throw new AdfBusinessException(MessageType.ECFMSG0003);
		}
	}
}
