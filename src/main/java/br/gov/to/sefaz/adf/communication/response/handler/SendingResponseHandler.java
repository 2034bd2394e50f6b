/*
 * Handles a file-upload reply. It maps the body to SendingResponse and rejects any reply whose
 * processing status is not "Recebido", naming the file in the error.
 */
package br.gov.to.sefaz.adf.communication.response.handler;

import br.gov.to.sefaz.adf.communication.response.SendingResponse;
import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;
import br.gov.to.sefaz.adf.util.message.MessageType;

import java.nio.file.Path;

import okhttp3.Response;

public class SendingResponseHandler extends AbstractResponseHandler<SendingResponse> {

	private static final String SITUACAO_RECEBIDO = "Recebido";
	
	/**
	 * Used only to name the uploaded file in the rejection message, so each upload needs its own
	 * handler instance.
	 */
	private final Path fileSent;
	
	public SendingResponseHandler(final Path fileSent) {
		this.fileSent = fileSent;
	}
	
	@Override
	protected SendingResponse doHandleResponse(final Response response) throws AdfBusinessException {
		final SendingResponse sendingResponse = handleSuccessfulResponse(response, SendingResponse.class);
		// A 2xx status alone is not enough; the body's own status decides whether the upload
		// counts as accepted.
		validateSendingResponse(sendingResponse);
		return sendingResponse;
	}
	
	private void validateSendingResponse(final SendingResponse response) throws AdfBusinessException {
		// The comparison ignores case, so "RECEBIDO" passes while "Rejeitado" throws. A missing
		// status gives null, which also fails the check.
		if (!SITUACAO_RECEBIDO.equalsIgnoreCase(response.getSituacaoProcessamento())) {
			throw new AdfBusinessException(MessageType.CUSTOM_ECFMSG0019, this.fileSent, response.getSituacaoProcessamento());
		}
	}

}
