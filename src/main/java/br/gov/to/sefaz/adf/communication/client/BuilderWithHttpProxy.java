/*
 * Decorator that routes the OkHttp client through an HTTP proxy, taking the host and port from
 * ProxyConfiguration and adding it on top of what the wrapped configurator sets.
 */
package br.gov.to.sefaz.adf.communication.client;

import java.net.InetSocketAddress;
import java.net.Proxy;

import okhttp3.OkHttpClient;

public class BuilderWithHttpProxy extends AbstractBuilderConfiguratorDecorator {

  private final ProxyConfiguration proxyConfiguration;

  public BuilderWithHttpProxy(OkHttpBuilderConfigurator configurator,
      ProxyConfiguration proxyConfiguration) {
    super(configurator);
    this.proxyConfiguration = proxyConfiguration;
  }

  @Override
  public OkHttpClient.Builder configure(OkHttpClient.Builder builder) {
    // The wrapped configurator runs first, so its settings such as timeouts stay in place and the
    // proxy is added to the same builder.
    getConfigurator().configure(builder);
    Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyConfiguration.getUrl(),
        proxyConfiguration.getPort().intValue()));
    builder.proxy(proxy);
    return builder;
  }
}
