package br.gov.to.sefaz.adf.communication.session;

import br.gov.to.sefaz.adf.communication.client.ProxyConfiguration;
import br.gov.to.sefaz.adf.communication.client.WsEcfRestClient;
import br.gov.to.sefaz.adf.configuration.AdfConfigurationData;
import br.gov.to.sefaz.adf.configuration.AdfConfigurationLoader;
import br.gov.to.sefaz.adf.util.AdfVersion;
import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

/**
 * Session used when the configuration turns internet use off. Nothing is sent, and the session
 * data comes from the local configuration instead of a server response, so the session id stays
 * null.
 */
public class OfflineSession implements Session {
    private final SessionData sessionData = new SessionData();

    /**
     * Realiza um teste de conexão com o servidor, usando as configurações de proxy e a inscrição
     * estadual do arquivo de configuração.
     *
     * @return resultado do teste de conexão
     */
    public boolean canConnect() {
        // Builds a new client on every call from the proxy settings read here. No session needs to
        // be open first.
        AdfConfigurationLoader configLoader = AdfConfigurationLoader.getInstance();
        AdfConfigurationData configData = configLoader.getConfigData();

        WsEcfRestClient satClient = new WsEcfRestClient(
                new ProxyConfiguration(
                        configData.getUrlProxy(),
                        configData.getLoginProxy(),
                        configData.getSenhaProxy(),
                        configData.getPortaProxy()));
        return satClient.performConnectionTest(configData.getInscricaoEstadual());
    }

    @Override
    public void begin() throws AdfBusinessException {
        AdfConfigurationLoader configLoader = AdfConfigurationLoader.getInstance();
        AdfConfigurationData configData = configLoader.getConfigData();

        // Fields not set in begin, such as session id, binary mode and the change-password flag,
        // stay null.
        sessionData.setServerAdfVersion(AdfVersion.VERSION);
        sessionData.setSendingStartDate(configData.getDataInicioRemessaNormal());
        sessionData.setStartDelaySeconds(configData.getTempoEsperaInicio());
        sessionData.setMaxFilesPerSession(configData.getNumeroMaximoArquivosSessao());
        sessionData.setSendingStartDate(configData.getDataInicioRemessaNormal());
        sessionData.setCycleSleepSeconds(configData.getTempoEsperaCiclo());
        // Empty lists rather than null, because getAdditionalHistFilesPeriods wraps the stored
        // list and would throw on null.
        sessionData.setAdditionalHistFilesPeriods(Collections.emptyList());
        sessionData.setProcessedFilesToRemove(Collections.emptyList());
    }

    /**
     * Simula o envio dos arquivos: consome um sequencial do gerador e devolve a lista recebida
     * sem alterações.
     */
    @Override
    public List<Path> sendRegularFiles(List<Path> files, Supplier<Integer>fileSequenceGen) {
        // Takes exactly one sequence number per call, whatever the number of files and even for an
        // empty list. OnlineSession takes one per file.
        fileSequenceGen.get();
        return files;
    }

    @Override
    public List<Path> sendHistoricalFiles(List<Path> files, Supplier<Integer>fileSequenceGen) {
        fileSequenceGen.get();
        return files;
    }

    /**
     * Takes no sequence number and returns the input list unchanged.
     */
    @Override
    public List<Path> sendRequisitoXiFiles(List<Path> files) {
        return files;
    }

    /**
     * Simula o término da seção, sem desconectar do servidor da SEFAZ, uma vez que não houve
     * conexão e nenhum identificador de sessão foi obtido.
     */
    @Override
    public void terminate(Path logFile) throws AdfBusinessException {
    }

    /**
     * Does nothing, so the downloaded file path in the session data stays null.
     */
    @Override
    public void downloadLastVersion() throws AdfBusinessException {

    }

    @Override
    public SessionData getSessionData() {
        return sessionData;
    }
}
