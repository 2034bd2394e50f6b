/*
 * Decorates another OkHttp builder configurator. Its settings are applied first. The builder then
 * gets a proxy authenticator that answers each proxy challenge by repeating the request with a
 * Basic Proxy-Authorization header, built from the ProxyConfiguration login and password.
 */
package br.gov.to.sefaz.adf.communication.client;

import okhttp3.Credentials;
import okhttp3.OkHttpClient;

/**
 * Answers the proxy's authentication challenge with the configured login and password, on top of
 * whatever the wrapped configurator sets.
 */
public class BuilderWithProxyAuthenticator extends AbstractBuilderConfiguratorDecorator {

  private static final String PROXY_AUTHORIZATION = "Proxy-Authorization";

  private final ProxyConfiguration proxyConfiguration;

  public BuilderWithProxyAuthenticator(OkHttpBuilderConfigurator configurator,
      ProxyConfiguration proxyConfiguration) {
    super(configurator);
    this.proxyConfiguration = proxyConfiguration;
  }

  @Override
  public OkHttpClient.Builder configure(OkHttpClient.Builder builder) {
    // The wrapped configurator runs before the authenticator is set, and the same builder is
    // returned so calls can be chained.
    getConfigurator().configure(builder);
    builder.proxyAuthenticator((route, response) -> response.request().newBuilder()
        .header(PROXY_AUTHORIZATION, Credentials.basic(proxyConfiguration.getUserName(),
            proxyConfiguration.getPassword()))
        .build());
    return builder;
  }
}
