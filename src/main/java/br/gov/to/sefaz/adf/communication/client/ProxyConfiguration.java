/*
 * Holds the four proxy settings, each set once in the constructor and returned as given. Any of
 * them may be null, as WsEcfRestClientTest builds one with all four null.
 */
package br.gov.to.sefaz.adf.communication.client;

/**
 * Proxy settings taken from the configuration file (urlProxy, loginProxy, senhaProxy, portaProxy).
 */
public class ProxyConfiguration {

  private final String url;
  private final String userName;
  private final String password;
  private final Integer port;

  public ProxyConfiguration(String url, String userName, String password, Integer port) {
    this.url = url;
    this.userName = userName;
    this.password = password;
    this.port = port;
  }

  public String getUrl() {
    return url;
  }

  public String getUserName() {
    return userName;
  }

  public String getPassword() {
    return password;
  }

  public Integer getPort() {
    return port;
  }
}
