/*
 * Calls WsEcfRestClient directly against WsEcfServer, with a proxy configuration whose four values
 * are null. Checks how HTTP answers become results or AdfBusinessException messages. A zip named
 * like a Requisito XXVI sending is written in a temporary folder for the login and remessa calls.
 */
package br.gov.to.sefaz.adf.communication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import br.gov.to.sefaz.adf.communication.client.ProxyConfiguration;
import br.gov.to.sefaz.adf.communication.client.WsEcfRestClient;
import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;
import br.gov.to.sefaz.adf.util.exception.ChangePasswordException;
import br.gov.to.sefaz.adf.util.message.MessageType;
import br.gov.to.sefaz.adf.util.type.InscricaoEstadual;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class WsEcfRestClientTest {

    @TempDir
    Path root;

    private WsEcfServer server;
    private WsEcfRestClient client;
    private Path file;

    @BeforeEach
    void setUp() throws Exception {
        server = new WsEcfServer();
        client = new WsEcfRestClient(new ProxyConfiguration(null, null, null, null));
        file = Files.writeString(root.resolve("123456789.20261215.0001.26.ABC12312345678901234.zip"), "zip");
    }

    @AfterEach
    void tearDown() throws Exception {
        server.close();
    }

    /**
     * Rows: a 500 with a non-password error code, a 500 with a non-JSON body, a 503 whose code is
     * not INDISPONIVEL_RECEPCAO, and a 404 with an empty body.
     */
    @ParameterizedTest
    @CsvSource({
            "500, '[{\"errorCode\":\"SENHA_INVALIDA\",\"message\":\"Senha inválida.\"}]'",
            "500, Internal Server Error",
            "503, '[{\"errorCode\":\"ERRO_ACESSO_SISTEMA\",\"message\":\"erro\"}]'",
            "404, ''"
    })
    void aLoginThatFailsOtherwiseThanByAPasswordChangeOrUnavailabilityIsAnAccessError(int status, String body)
            throws Exception {
        server.on("autenticacao", status, body);

        AdfBusinessException e = assertThrows(AdfBusinessException.class, () -> client.authenticate(
                InscricaoEstadual.from("123456789"), 1, "12345678", file));

        // None of these is a ChangePasswordException; every row ends in the generic access message
        // ECFMSG0002.
        assertFalse(e instanceof ChangePasswordException);
        assertEquals(MessageType.ECFMSG0002.getMessage(), e.getMessage());
    }

    @Test
    void aFileThatTheServerDoesNotReportAsReceivedIsAnError() {
        server.on("remessa", 200, "{\"situacaoProcessamento\":\"Rejeitado\"}");

        // A 200 is not enough: a situacaoProcessamento other than the Recebido that working()
        // answers is reported with the file and the situation the server gave.
        AdfBusinessException e = assertThrows(AdfBusinessException.class, () -> client.sendFile("passe", 1, file));

        assertEquals("WS-ECF retornou situação [Rejeitado] ao recepcionar arquivo " + file + ".", e.getMessage());
    }

    @Test
    void aFailedConnectionTestAnswersFalse() {
        server.on("teste-conexao", 500, WsEcfServer.error("ERRO_ACESSO_SISTEMA"));

        // A failed connection test is reported as false rather than as an exception.
        assertFalse(client.performConnectionTest("123456789"));
    }
}
