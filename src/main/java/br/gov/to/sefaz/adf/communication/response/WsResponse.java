/*
 * Common bound for every handler's result type parameter.
 */
package br.gov.to.sefaz.adf.communication.response;

public interface WsResponse {}
