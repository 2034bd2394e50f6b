/*
 * Upload reply; only its inherited status is read and validated.
 */
package br.gov.to.sefaz.adf.communication.response;

public class SendingResponse extends AbstractWsResponse {}
