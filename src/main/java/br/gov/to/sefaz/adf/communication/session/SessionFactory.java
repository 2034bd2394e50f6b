/*
 * Chooses the session type from the usaInternet configuration flag: only Boolean.TRUE yields an
 * OnlineSession, while false or null falls back to an OfflineSession.
 */
package br.gov.to.sefaz.adf.communication.session;

import br.gov.to.sefaz.adf.configuration.AdfConfigurationData;
import br.gov.to.sefaz.adf.configuration.AdfConfigurationLoader;

public class SessionFactory {
    public Session createSession() {
        AdfConfigurationData config = AdfConfigurationLoader.getInstance().getConfigData();
        if (Boolean.TRUE.equals(config.isUsaInternet())) {
            return new OnlineSession();
        }
        return new OfflineSession();
    }
}
