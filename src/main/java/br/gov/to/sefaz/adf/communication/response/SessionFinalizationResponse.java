/*
 * Empty marker for success; the response body is never read.
 */
package br.gov.to.sefaz.adf.communication.response;

public class SessionFinalizationResponse implements WsResponse {}
