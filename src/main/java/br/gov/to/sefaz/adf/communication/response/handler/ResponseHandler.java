/*
 * Converts a raw HTTP reply into a typed WsResponse, or throws when the reply is a failure.
 */
package br.gov.to.sefaz.adf.communication.response.handler;

import br.gov.to.sefaz.adf.communication.response.WsResponse;
import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;

import java.io.IOException;

import okhttp3.Response;

public interface ResponseHandler<R extends WsResponse> {

	/**
	 * Status codes for which AbstractResponseHandler offers overridable hooks.
	 */
	int INTERNAL_SERVER_ERROR = 500;
	int SERVICE_UNAVAILABLE = 503;
	
	R handle(final Response response) throws IOException, AdfBusinessException;
}
