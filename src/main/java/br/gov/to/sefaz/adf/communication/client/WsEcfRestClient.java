/*
 * Client for the ECF web service. One OkHttp client, built at construction from proxy settings
 * through a chain of builder configurators, serves every call. Each public method builds its
 * resource URL with setupServerUrl, sends a multipart POST or a GET synchronously, and passes the
 * Response to an endpoint-specific handler that turns it into a result or an exception. sendFile,
 * terminateSession and downloadLastVersion carry a caller-supplied session id in the passe-sessao
 * header, and the connection test carries the registration number in a header.
 */
package br.gov.to.sefaz.adf.communication.client;

import br.gov.to.sefaz.adf.communication.response.AuthenticationResponse;
import br.gov.to.sefaz.adf.communication.response.SendingResponse;
import br.gov.to.sefaz.adf.communication.response.UpdateResponse;
import br.gov.to.sefaz.adf.communication.response.handler.AuthenticationResponseHandler;
import br.gov.to.sefaz.adf.communication.response.handler.SendingResponseHandler;
import br.gov.to.sefaz.adf.communication.response.handler.SessionFinalizationResponseHandler;
import br.gov.to.sefaz.adf.communication.response.handler.TesteConexaoResponseHandler;
import br.gov.to.sefaz.adf.communication.response.handler.UpdateResponseHandler;
import br.gov.to.sefaz.adf.util.AdfSystemProperties;
import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;
import br.gov.to.sefaz.adf.util.exception.AdfSystemException;
import br.gov.to.sefaz.adf.util.file.MimeTypeUtil;
import br.gov.to.sefaz.adf.util.message.MessageType;
import br.gov.to.sefaz.adf.util.type.InscricaoEstadual;

import java.io.IOException;
import java.nio.file.Path;
import java.text.MessageFormat;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WsEcfRestClient {

  private static final Logger LOGGER = LogManager.getLogger(WsEcfRestClient.class);

  private static final String SAT_ENDPOINT = "https://satteste.sefaz.to.gov.br/sat/ws/ecf/{0}";

  private static final String WS_RESOURCE_AUTH = "autenticacao";
  private static final String WS_RESOURCE_SENDING = "remessa";
  private static final String WS_RESOURCE_TERMINATE_SESSION = "fim-sessao";
  private static final String WS_RESOURCE_DOWNLAOD_VERSION = "versao-adf";
  private static final String WS_RESOURCE_TESTE_CONEXAO = "teste-conexao";

  private static final String WS_PROPERTY_PASSE_SESSAO = "passe-sessao";
  private static final String WS_PROPERTY_LOG_MENSAL = "logMensal";
  private static final String WS_PROPERTY_SEQUENCIAL = "sequencial";
  private static final String WS_PROPERTY_INSCRICAO_ESTADUAL = "inscricaoEstadual";
  private static final String WS_PROPERTY_SEQUENCIAL_PAF = "sequencialPaf";
  private static final String WS_PROPERTY_SENHA = "senha";
  private static final String WS_PROPERTY_CONFIGURACAO = "configuracao";
  private static final String WS_PROPERTY_ARQUIVO = "arquivo";

  /**
   * Built once and shared by all calls, so every request uses the same timeouts, proxy settings
   * and connection pool.
   */
  private final OkHttpClient client;

  public WsEcfRestClient(ProxyConfiguration proxyConfiguration) throws AdfSystemException {
    OkHttpBuilderConfigurator configurator = getBuilderConfigurator(proxyConfiguration);
    OkHttpClient.Builder builder = configurator.configure(new OkHttpClient.Builder());
    this.client = builder.build();
  }


  /**
   * An IOException from building the file part or from executing the call becomes an
   * AdfBusinessException with ECFMSG0002. Anything else thrown by the handler is not caught here.
   */
  public AuthenticationResponse authenticate(InscricaoEstadual inscricaoEstadual,
      Integer sequencial, String password, Path configFile) throws AdfBusinessException {
    LOGGER.debug("Autenticando ADF...");
    try {
      RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
          .addFormDataPart(WS_PROPERTY_INSCRICAO_ESTADUAL, inscricaoEstadual.getValor())
          .addFormDataPart(WS_PROPERTY_SEQUENCIAL_PAF, String.valueOf(sequencial))
          .addFormDataPart(WS_PROPERTY_SENHA, password)
          .addPart(createMultipart(WS_PROPERTY_CONFIGURACAO, configFile)).build();
      Request request =
          new Request.Builder().url(setupServerUrl(WS_RESOURCE_AUTH)).post(requestBody).build();
      Response response = client.newCall(request).execute();
      AuthenticationResponseHandler handler = new AuthenticationResponseHandler();
      AuthenticationResponse wsResponse = handler.handle(response);

      // Closed only after the handler has read the response, since closing releases the connection
      // and the body could no longer be read.
      response.body().close();

      return wsResponse;
    } catch (IOException e) {
      throw new AdfBusinessException(MessageType.ECFMSG0002, e);
    }
  }

  public SendingResponse sendFile(String sessionId, int fileSequencial, Path file)
      throws AdfBusinessException {
    LOGGER.debug("Enviado arquivo {}...", file);
    try {
      RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
          .addFormDataPart(WS_PROPERTY_SEQUENCIAL, String.valueOf(fileSequencial))
          .addPart(createMultipart(WS_PROPERTY_ARQUIVO, file)).build();
      // The session id travels as a request header, while the file sequence number and the file
      // content go in the multipart body.
      Request request = new Request.Builder().header(WS_PROPERTY_PASSE_SESSAO, sessionId)
          .url(setupServerUrl(WS_RESOURCE_SENDING)).post(requestBody).build();
      Response response = client.newCall(request).execute();
      SendingResponseHandler handler = new SendingResponseHandler(file);
      SendingResponse wsResponse = handler.handle(response);

      response.body().close();

      return wsResponse;
    } catch (IOException e) {
      throw new AdfBusinessException(MessageType.ECFMSG0002, e);
    }
  }

  /**
   * Only IOException is caught and logged here, so a network failure while ending the session does
   * not reach the caller, but an exception from the handler still does.
   */
  public void terminateSession(Path logFile, String sessionId) throws AdfBusinessException {
    LOGGER.debug("Finalizando sessão com o WS-ECF enviando arquivo de log {}...", logFile);
    try {
      RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
          .addPart(createMultipart(WS_PROPERTY_LOG_MENSAL, logFile)).build();
      Request request = new Request.Builder().header(WS_PROPERTY_PASSE_SESSAO, sessionId)
          .url(setupServerUrl(WS_RESOURCE_TERMINATE_SESSION)).post(requestBody).build();
      Response response = client.newCall(request).execute();
      SessionFinalizationResponseHandler handler = new SessionFinalizationResponseHandler();
      handler.handle(response);
    } catch (IOException e) {
      LOGGER.error(MessageType.CUSTOM_ECFMSG0030, e);
    }
  }

  /**
   * Returns true only when the handler accepts the response without throwing. IO and business
   * errors are logged and become false, so the caller gets a plain yes or no.
   */
  public boolean performConnectionTest(String ie) {
    LOGGER.debug("Verificando conexão com o WS-ECF...");
    try {
      Request request = new Request.Builder().header(WS_PROPERTY_INSCRICAO_ESTADUAL, ie)
          .url(setupServerUrl(WS_RESOURCE_TESTE_CONEXAO)).get().build();
      Response response = client.newCall(request).execute();
      TesteConexaoResponseHandler handler = new TesteConexaoResponseHandler();
      handler.handle(response);
      LOGGER.debug("Conexão com o WS-ECF executada com sucesso");
      return true;
    } catch (IOException | AdfBusinessException e) {
      LOGGER.error("Erro de conexão na tentativa de verificação de conexão com o WS-ECF", e);
      return false;
    }
  }

  public UpdateResponse downloadLastVersion(String sessionId) throws AdfBusinessException {
    LOGGER.debug("Baixando nova versão do ADF...");
    try {
      Request request = new Request.Builder().header(WS_PROPERTY_PASSE_SESSAO, sessionId)
          .url(setupServerUrl(WS_RESOURCE_DOWNLAOD_VERSION)).get().build();
      Response response = client.newCall(request).execute();
      UpdateResponseHandler handler = new UpdateResponseHandler();
      UpdateResponse updateResponse = handler.handle(response);
      LOGGER.debug("Nova versão baixada com sucesso");
      return updateResponse;
    } catch (IOException e) {
      throw new AdfSystemException(e);
    }
  }

  /**
   * The part takes the given field name, the file's last path element as its file name, and a MIME
   * type looked up from that name. The content is read from disk when the request body is written.
   */
  private MultipartBody.Part createMultipart(String arquivo, Path file) throws IOException {
    MediaType mimeType = MediaType.parse(MimeTypeUtil.retrieveMimeType(file.getFileName().toString()));
    return MultipartBody.Part.createFormData(arquivo, file.getFileName().toString(),
        RequestBody.create(mimeType, file.toFile()));
  }

  /**
   * The system property, when set, replaces the built-in endpoint. MessageFormat puts the resource
   * into the {0} placeholder, so a pattern ending in /ecf/{0} with remessa yields a URL ending in
   * /ecf/remessa. An override without {0} sends every call to the same URL.
   */
  private String setupServerUrl(String resource) throws AdfSystemException {
    String endpoint = System.getProperty(AdfSystemProperties.SAT_WS_ENDPOINT_PROPERTY, SAT_ENDPOINT);
    return MessageFormat.format(endpoint, resource);
  }

  /**
   * Starts from the default timeouts and wraps them in the HTTP proxy decorator when a proxy URL
   * is set. It then wraps the result in the proxy authenticator when a user name is set, so with
   * both set the authenticator is outermost. proxyConfiguration must not be null, since its
   * getters are called unconditionally.
   */
  private OkHttpBuilderConfigurator getBuilderConfigurator(ProxyConfiguration proxyConfiguration) {
    OkHttpBuilderConfigurator configurator = new DefaultBuilderConfigurator();
    if (StringUtils.isNotBlank(proxyConfiguration.getUrl())) {
      configurator = new BuilderWithHttpProxy(configurator, proxyConfiguration);
    }
    if (StringUtils.isNotBlank(proxyConfiguration.getUserName())) {
      configurator = new BuilderWithProxyAuthenticator(configurator, proxyConfiguration);
    }
    return configurator;
  }
}
