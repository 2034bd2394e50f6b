/*
 * Base for web-service replies that carry a processing-status string; SendingResponseHandler
 * requires this status to read "Recebido".
 */
package br.gov.to.sefaz.adf.communication.response;

public abstract class AbstractWsResponse implements WsResponse {

	private String situacaoProcessamento;

	public String getSituacaoProcessamento() {
		return situacaoProcessamento;
	}
	
	public void setSituacaoProcessamento(final String situacaoProcessamento) {
		this.situacaoProcessamento = situacaoProcessamento;
	}
}
