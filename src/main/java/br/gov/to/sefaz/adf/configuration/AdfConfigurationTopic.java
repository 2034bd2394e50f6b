package br.gov.to.sefaz.adf.configuration;

import java.util.Observable;
import java.util.Observer;

/**
 * Canal de comunicação entre a alteração nas configurações e os módulos da
 * aplicação
 * 
 */
public class AdfConfigurationTopic {

    /**
     * One Observable is shared by all subscribers. setChanged is protected in Observable, so a
     * subclass is needed to call it.
     */
    private final ConfigurationObservable observable = new ConfigurationObservable();

    private AdfConfigurationTopic() {}

    /**
     * The holder class creates the single instance on the first call, and class initialization
     * makes that happen only once.
     */
    public static AdfConfigurationTopic getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Passa um observer a ser notificado quando um novo evento for disparado.
     * Este recurso deve ser utilizado sempre que uma parte da aplicação necessite receber
     * uma atualização de uma alteração nas configurações
     * 
     * @param subscriber o objeto observer cujo método update() será ativado a
     *            qualquer novo evento referente as alterações de configuração.
     */
    public void subscribe(Observer subscriber) {
        observable.addObserver(subscriber);
    }

    /**
     * Notifica os assinantes com o novo objeto de configuração
     * 
     * @param newConfig novo objeto de configuração a ser notificado a qualquer
     *            observer registrado
     */
    public void notifySubscribers(AdfConfigurationData newConfig) {
        observable.notifyObservers(newConfig);
    }

    private static class Holder {

        private static final AdfConfigurationTopic INSTANCE = new AdfConfigurationTopic();
    }

    private class ConfigurationObservable extends Observable {

        @Override
        public void notifyObservers(Object arg) {
            // Observable notifies only when flagged as changed, so the flag is set on every call.
            // Without it no observer would receive the new configuration.
            super.setChanged();
            super.notifyObservers(arg);
        }
    }
}
