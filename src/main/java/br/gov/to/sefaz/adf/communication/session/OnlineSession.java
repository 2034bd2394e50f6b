/*
 * Talks to the WS-ECF service through one WsEcfRestClient built from the proxy settings in the
 * configuration. begin authenticates with the state registration, the ECF sequence number and a
 * communication password, which is read encrypted from the processor configuration or generated
 * and stored when absent, and turns the response into a SessionData. The session id held there is
 * passed to every later call, so begin must succeed before any send, terminate or
 * downloadLastVersion call; until then getSessionData returns null. All three send methods share
 * one loop that uploads files one at a time.
 */
package br.gov.to.sefaz.adf.communication.session;

import br.gov.to.sefaz.adf.communication.client.ProxyConfiguration;
import br.gov.to.sefaz.adf.communication.client.WsEcfRestClient;
import br.gov.to.sefaz.adf.communication.response.AuthenticationResponse;
import br.gov.to.sefaz.adf.communication.response.ParametrosEspecificos;
import br.gov.to.sefaz.adf.communication.response.ParametrosGerais;
import br.gov.to.sefaz.adf.communication.response.UpdateResponse;
import br.gov.to.sefaz.adf.configuration.AdfConfigurationData;
import br.gov.to.sefaz.adf.configuration.AdfConfigurationLoader;
import br.gov.to.sefaz.adf.configuration.ProcessorConfigurationData;
import br.gov.to.sefaz.adf.configuration.ProcessorConfigurationLoader;
import br.gov.to.sefaz.adf.security.AesEncryptor;
import br.gov.to.sefaz.adf.security.PasswordUtil;
import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;
import br.gov.to.sefaz.adf.util.exception.ChangePasswordException;
import br.gov.to.sefaz.adf.util.type.InscricaoEstadual;

import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OnlineSession implements Session {
    private static final Logger LOGGER = LogManager.getLogger(OnlineSession.class);
    private final WsEcfRestClient satClient;

    private SessionData sessionData;

    /**
     * Package-private, so sessions are obtained through SessionFactory; the client and its proxy
     * settings stay fixed for the life of the session.
     */
    OnlineSession() {
        AdfConfigurationLoader configLoader = AdfConfigurationLoader.getInstance();
        AdfConfigurationData configData = configLoader.getConfigData();
        this.satClient = new WsEcfRestClient(
                new ProxyConfiguration(
                        configData.getUrlProxy(),
                        configData.getLoginProxy(),
                        configData.getSenhaProxy(),
                        configData.getPortaProxy()));
    }

    @Override
    public void begin() throws AdfBusinessException {
        AdfConfigurationLoader configLoader = AdfConfigurationLoader.getInstance();
        AdfConfigurationData configData = configLoader.getConfigData();
        // The password is resolved before authenticating, and may be generated and written to the
        // configuration file at this point if none is stored.
        String senhaComunicacao = retrieveCommunicationPassword();

        InscricaoEstadual inscricaoEstadual = InscricaoEstadual.from(configData.getInscricaoEstadual());
        Integer sequencial = configData.getSequencialEcf();

        try {
            AuthenticationResponse authResponse =
                        satClient.authenticate(
                                inscricaoEstadual,
                                sequencial,
                                senhaComunicacao,
                                configLoader.getConfigurationFile().toPath());

            // sessionData is replaced only on a successful authentication; when
            // ChangePasswordException is thrown it keeps its previous value until the retry
            // completes.
            sessionData = createSessionDataFromAuthResponse(authResponse);

        } catch (ChangePasswordException cpe) {
            LOGGER.debug("WS-ECF solicitou geração de nova senha");
            // After a new password is generated and stored, begin runs again from the start, so
            // the retry reads the key back through retrieveCommunicationPassword, decrypts it and
            // authenticates with it; each further password-change request from the server repeats
            // this cycle.
            recreateComunicationPassword();
            this.begin();
        }
    }

    @Override
    public List<Path> sendRegularFiles(List<Path> compressedFiles, Supplier<Integer>fileSequenceGen) throws AdfBusinessException {
        return sendFiles(compressedFiles, fileSequenceGen);
    }

    @Override
    public List<Path> sendHistoricalFiles(List<Path> compressedFiles, Supplier<Integer>fileSequenceGen) throws AdfBusinessException {
        return sendFiles(compressedFiles, fileSequenceGen);
    }

    @Override
    public List<Path> sendRequisitoXiFiles(List<Path> compressedFiles) throws AdfBusinessException {
        // Every Requisito XI file is sent with sequence number 1, because this supplier returns
        // the same value on each call.
        return sendFiles(compressedFiles, () -> 1);
    }

    /**
     * Null or empty input returns an empty list without reading the session data. Otherwise each
     * file draws exactly one value from the generator in list order: for three files and a
     * generator yielding 7, 8 and 9, the files go with 7, 8 and 9. A failing sendFile stops the
     * loop and propagates, so the files already sent are not returned.
     */
    private List<Path> sendFiles(List<Path> compressedFiles, Supplier<Integer>fileSequenceGen) throws AdfBusinessException {
        if (CollectionUtils.isEmpty(compressedFiles)) {
            return Collections.emptyList();
        }

        List<Path> processedFiles = new ArrayList<>();
        for (Path file : compressedFiles) {
            satClient.sendFile(getSessionData().getSessionId(), fileSequenceGen.get(), file);
            // A file is recorded only after sendFile returns, so the result holds just the
            // completed uploads, in input order.
            processedFiles.add(file);
        }

        return processedFiles;
    }

    @Override
    public void terminate(Path logFile) throws AdfBusinessException {
        // The log file is sent together with the session id obtained in begin.
        satClient.terminateSession(logFile, getSessionData().getSessionId());
    }

    @Override
    public void downloadLastVersion() throws AdfBusinessException {
        UpdateResponse updateResponse = satClient.downloadLastVersion(getSessionData().getSessionId());
        Path downloadedFilePath = updateResponse.getDownloadedFilePath();
        // The downloaded path is kept in the current session data so callers can read it through
        // getSessionData.
        getSessionData().setDownloadedFilePath(downloadedFilePath);
    }

    @Override
    public SessionData getSessionData() {
        return sessionData;
    }

    /**
     * Generates an 8-digit password, stores only its AES-encrypted form in the processor
     * configuration and persists it through update, returning the plain text for immediate use.
     * Used both when no key is stored yet and when the server asks for a new one.
     */
    private String createComunicationPassword() throws GeneralSecurityException, AdfBusinessException {
        LOGGER.debug("Criando senha de comunicação");
        ProcessorConfigurationLoader loader = ProcessorConfigurationLoader.getInstance();
        ProcessorConfigurationData configData = loader.getConfigData();

        // Gera a senha de 8 números
        String password = PasswordUtil.generate8DigitsPassword();

        // Criptografa a senha usando AES
        configData.setChaveComunicacao(new AesEncryptor().encryptToString(password));

        // Grava a senha no arquivo de configuração
        loader.update(configData);

        return password;
    }

    /**
     * Builds a fresh SessionData from the two parameter sections of the response plus the session
     * pass and the released files list.
     */
    private SessionData createSessionDataFromAuthResponse(AuthenticationResponse authResponse) {
        SessionData sessionData = new SessionData();

        ParametrosEspecificos parametrosEspecificos = authResponse.getParametrosEspecificos();
        ParametrosGerais parametrosGerais = authResponse.getParametrosGerais();

        sessionData.setBinaryMode(parametrosEspecificos.getEnviarBinario());
        sessionData.setChangePassword(parametrosEspecificos.getSubstituirSenha());
        sessionData.setAdditionalHistFilesPeriods(parametrosEspecificos.getPeriodos());

        sessionData.setSessionId(authResponse.getPasseSessao());
        sessionData.setServerAdfVersion(parametrosGerais.getVersaoAdf());
        // The server sends only a date; atStartOfDay turns it into midnight, so day D becomes day
        // D at 00:00.
        sessionData.setSendingStartDate(parametrosGerais.getDataInicioRemessa().atStartOfDay());
        sessionData.setStartDelaySeconds(parametrosGerais.getTempoEspera());
        sessionData.setMaxFilesPerSession(parametrosGerais.getMaximoArquivos());
        sessionData.setCycleSleepSeconds(parametrosGerais.getTempoCiclos());
        sessionData.setProcessedFilesToRemove(authResponse.getArquivosLiberados());

        return sessionData;
    }

    /**
     * A null or empty stored key triggers creation of a new password; otherwise the stored key is
     * decrypted with AES. Security errors from either path are wrapped in AdfBusinessException.
     */
    private String retrieveCommunicationPassword() throws AdfBusinessException {
        LOGGER.debug("Obtendo senha de comunicação");
        try {
            ProcessorConfigurationData configData = ProcessorConfigurationLoader.getInstance().getConfigData();
            String chaveComunicacao = configData.getChaveComunicacao();
            if (StringUtils.isEmpty(chaveComunicacao)) {
                LOGGER.debug("Senha de comunicação não gravada no arquivo de configurações");
                return createComunicationPassword();
            } else {
                LOGGER.debug("Decriptografando senha de comunicação existente no arquivo de configurações");
                AesEncryptor aesEncryptor = new AesEncryptor();
                return aesEncryptor.decrypt(chaveComunicacao);
            }
        } catch (GeneralSecurityException e) {
            throw new AdfBusinessException(e);
        }
    }

    /**
     * The returned password is discarded, because begin reads it back from the configuration on
     * its retry.
     */
    private void recreateComunicationPassword() throws AdfBusinessException {
        try {
            LOGGER.debug("Recriando senha de comunicação");
            createComunicationPassword();
        } catch (GeneralSecurityException e) {
            throw new AdfBusinessException(e);
        }
    }
}
