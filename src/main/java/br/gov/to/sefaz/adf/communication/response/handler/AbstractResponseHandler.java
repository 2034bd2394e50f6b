/*
 * Turns an OkHttp response into a typed result or an AdfBusinessException. handle sends 2xx
 * replies to the subclass's doHandleResponse. Any other reply has its body read and, if the body
 * looks like JSON, parsed as an array of ErrorResponse. A non-empty array then goes to an
 * overridable hook for status 500 or 503. Every path that does not throw earlier ends in an
 * ECFMSG0002 failure, so subclasses only choose a more specific exception.
 */
package br.gov.to.sefaz.adf.communication.response.handler;

import br.gov.to.sefaz.adf.communication.response.ErrorResponse;
import br.gov.to.sefaz.adf.communication.response.WsResponse;
import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;
import br.gov.to.sefaz.adf.util.json.ObjectMapperUtil;
import br.gov.to.sefaz.adf.util.message.MessageType;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Response;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractResponseHandler<T extends WsResponse> implements ResponseHandler<T> {

	private static final Logger LOGGER = LogManager.getLogger(AbstractResponseHandler.class);
	/**
	 * One mapper per handler instance; its setup comes from ObjectMapperUtil and is shared by
	 * error parsing and success parsing.
	 */
	private final ObjectMapper mapper = ObjectMapperUtil.createObjectMapper();
	
	@Override
	public T handle(final Response response) throws IOException, AdfBusinessException {
		// An OkHttp body can be consumed only once, so the success path must leave the body unread
		// for doHandleResponse.
		if (response.isSuccessful()) {
			return doHandleResponse(response);
		}
		final String bodyContent = response.body().string();
		LOGGER.trace(bodyContent);
		final String json = StringUtils.trimToEmpty(bodyContent);
		// For example, "[{...}]" is parsed, while an HTML error page or an empty body skips
		// parsing and goes straight to the generic failure.
		if (looksLikeAJson(json)) {
			final ErrorResponse[] errs = this.mapper.readValue(json, ErrorResponse[].class);
			final List<ErrorResponse> errorResponses = Arrays.asList(errs);
			// A body of "[]" yields an empty list, so neither status hook runs.
			if (CollectionUtils.isNotEmpty(errorResponses)) {
				handleErrorResponses(response, errorResponses);
			}
		}
		// Reached for any status other than 500 or 503, and also when a hook returns without
		// throwing, so a non-2xx reply never produces a result.
		LOGGER.debug("Recebido http status inv\u00e1lido: {}. Abortando processamento da requisi\u00e7\u00e3o.", response.code());
		throw new AdfBusinessException(MessageType.ECFMSG0002);
	}
	
	/**
	 * Reads the whole body as a string and maps it onto clazz. A read or mapping failure is
	 * wrapped in an AdfBusinessException, so callers see only one exception type.
	 */
	protected T handleSuccessfulResponse(final Response response, Class<T> clazz) throws AdfBusinessException {
		try {
			final String body = response.body().string();
			return this.mapper.readValue(body, clazz);
		} 
		catch (final IOException e) {
			throw new AdfBusinessException(e);
		}
	}
	
	protected abstract T doHandleResponse(final Response response) throws AdfBusinessException;
	
	/**
	 * Default hooks throw ECFMSG0002 at error level; subclasses may throw something more specific
	 * first or delegate here.
	 */
	protected void handleInternalServerErrors(final Response response, final List<ErrorResponse> errorResponse) throws AdfBusinessException {
		handleGenericServerError(response);
	}
	
	protected void handleServiceUnavailableErros(final Response response, final List<ErrorResponse> errorResponse) throws AdfBusinessException {
		handleGenericServerError(response);
	}
	
	private void handleGenericServerError(final Response response) throws AdfBusinessException {
		LOGGER.error("Recebido http status inv\u00e1lido: {}. Abortando processamento da requisi\u00e7\u00e3o.", response.code());
		throw new AdfBusinessException(MessageType.ECFMSG0002);
	}
	
	/**
	 * The hooks run only for 500 and 503; any other code returns here and reaches the generic
	 * throw in handle.
	 */
	private void handleErrorResponses(final Response response, final List<ErrorResponse> errorResponses) throws AdfBusinessException {
		if (response.code() == ResponseHandler.INTERNAL_SERVER_ERROR) {
			handleInternalServerErrors(response, errorResponses);
		}
		else if (response.code() == ResponseHandler.SERVICE_UNAVAILABLE) {
			handleServiceUnavailableErros(response, errorResponses);
		}
	}
	
	/**
	 * Checks only the first and last characters after trimming, so "{]" also passes; invalid JSON
	 * still fails later inside readValue.
	 */
	private boolean looksLikeAJson(final String json) {
		return StringUtils.isNotEmpty(json) && (json.charAt(0) == '{' || json.charAt(0) == '[') 
				&& (json.charAt(json.length() - 1) == '}' || json.charAt(json.length() - 1) == ']');
	}
}
