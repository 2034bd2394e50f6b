/*
 * A single step that adjusts an OkHttp client builder and returns it for further chaining.
 */
package br.gov.to.sefaz.adf.communication.client;

import okhttp3.OkHttpClient;

public interface OkHttpBuilderConfigurator {

  OkHttpClient.Builder configure(OkHttpClient.Builder builder);
}
