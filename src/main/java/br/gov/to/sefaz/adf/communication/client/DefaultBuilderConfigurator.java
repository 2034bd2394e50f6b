/*
 * Innermost configurator in the chain: sets a 20-second connect and write timeout and a 60-second
 * read timeout on the given builder, and returns that same builder so decorators can keep adding
 * to it.
 */
package br.gov.to.sefaz.adf.communication.client;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class DefaultBuilderConfigurator implements OkHttpBuilderConfigurator {

  private static final int CONNECT_WRITE_TIMEOUT = 20; // segundos
  private static final int READ_TIMEOUT = 60;//segundos

  @Override
  public OkHttpClient.Builder configure(OkHttpClient.Builder builder) {
    builder.connectTimeout(CONNECT_WRITE_TIMEOUT, TimeUnit.SECONDS)
        .writeTimeout(CONNECT_WRITE_TIMEOUT, TimeUnit.SECONDS)
        .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
    return builder;
  }
}
