package br.gov.to.sefaz.adf.communication.response;

/**
 * One element of the JSON array that the WS-ECF sends with an HTTP 500 or 503.
 */
public class ErrorResponse {

	/**
	 * Name of an ErrorResponseCodes constant.
	 */
	private String errorCode;
	private String message;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(final String errorCode) {
		this.errorCode = errorCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(final String message) {
		this.message = message;
	}
}
