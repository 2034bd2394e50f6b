/*
 * Base for builder configurators that wrap another configurator, so subclasses can run the wrapped
 * setup and then add their own.
 */
package br.gov.to.sefaz.adf.communication.client;

public abstract class AbstractBuilderConfiguratorDecorator implements OkHttpBuilderConfigurator {

  private final OkHttpBuilderConfigurator configurator;

  public AbstractBuilderConfiguratorDecorator(OkHttpBuilderConfigurator configurator) {
    this.configurator = configurator;

  }

  public OkHttpBuilderConfigurator getConfigurator() {
    return this.configurator;
  }


}
