/*
 * Runs online cycles against WsEcfServer, with usaInternet switched on in setUp. Checks the order
 * of requests the WS-ECF receives, the multipart fields they carry, and what is stored back in
 * cdf-config.json and processor-config.json. Each test gets a fresh temporary installation and a
 * fresh server, shut down afterwards. The cases cover a full session, a password change at login,
 * an unavailable service, and the monthly connection test that turns an offline shop online.
 */
package br.gov.to.sefaz.adf.communication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.gov.to.sefaz.adf.TestInstallation;
import br.gov.to.sefaz.adf.communication.session.SessionFactory;
import br.gov.to.sefaz.adf.process.AdfProcessManager;
import br.gov.to.sefaz.adf.processor.AdfFileProcessor;
import br.gov.to.sefaz.adf.security.AesEncryptor;
import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;
import br.gov.to.sefaz.adf.util.message.MessageType;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OnlineSessionTest {

    @TempDir
    Path root;

    private TestInstallation installation;
    private WsEcfServer server;

    @BeforeEach
    void setUp() throws Exception {
        installation = new TestInstallation(root);
        installation.config.put("usaInternet", true);
        installation.writeConfig();
        server = new WsEcfServer();
    }

    @AfterEach
    void tearDown() throws Exception {
        server.close();
    }

    @Test
    void anOnlineCycleLogsInSendsTheFilesAndEndsTheSessionWithTheLog() throws Exception {
        // This zip is listed in the login answer's arquivosLiberados, and the cycle is expected to
        // delete it from the zip folder.
        String released = "123456789.20261201.0001.26." + TestInstallation.ECF + ".zip";
        Files.writeString(installation.zip.resolve(released), "enviado antes");
        server.working().on("autenticacao", 200, WsEcfServer.authentication(WsEcfServer.thisMonth(), released));
        installation.newXxviFile("15122026");
        installation.newXxviFile("16122026");
        installation.newXxviFile("17122026");
        AdfProcessManager manager = new AdfProcessManager();

        new AdfFileProcessor(manager).run();

        assertEquals(List.of("autenticacao", "remessa", "remessa", "remessa", "remessa", "remessa", "remessa",
                "remessa", "fim-sessao"), server.requests.stream().map(r -> r.resource).collect(Collectors.toList()));
        Map<String, String> login = server.to("autenticacao").get(0).form;
        assertEquals(TestInstallation.IE, login.get("inscricaoEstadual"));
        assertEquals("1", login.get("sequencialPaf"));
        assertEquals("cdf-config.json", login.get("configuracao"));
        String password = login.get("senha");
        assertTrue(password.matches("\\d{8}"), password);
        // The eight-digit password sent at login is the one stored encrypted as chaveComunicacao
        // in processor-config.json.
        assertEquals(password, new AesEncryptor().decrypt(installation.readProcessorConfig().getChaveComunicacao()));
        // three new files, the same three again for this month's period, then Requisito XI
        List<WsEcfServer.Request> sendings = server.to("remessa");
        // Sequence numbers run 1 to 6 over the Requisito XXVI sendings and restart at 1 for the
        // seventh, Requisito XI, sending.
        assertEquals(List.of("1", "2", "3", "4", "5", "6", "1"),
                sendings.stream().map(r -> r.form.get("sequencial")).collect(Collectors.toList()));
        assertEquals("123456789.20261215.0001.26." + TestInstallation.ECF + ".zip", sendings.get(3).form.get("arquivo"));
        assertTrue(sendings.get(6).form.get("arquivo").contains(".11."));
        // Sendings carry the passeSessao from the login answer as the passe-sessao header.
        assertEquals("passe-1", sendings.get(0).recorded.getHeader("passe-sessao"));
        assertTrue(server.to("fim-sessao").get(0).form.get("logMensal").startsWith("ADF_123456789."));
        assertFalse(Files.exists(installation.zip.resolve(released)));
        // tempoCiclos 120 and tempoEspera 30 from the login's parametrosGerais replace the shop's
        // tempoEsperaCiclo and tempoEsperaInicio.
        assertEquals(120, installation.readConfig().get("tempoEsperaCiclo"));
        assertEquals(30, installation.readConfig().get("tempoEsperaInicio"));

        // A second cycle with the same manager logs in with the stored password and sends only
        // this new file among the .26. zips.
        installation.newXxviFile("18122026");
        new AdfFileProcessor(manager).run();

        assertEquals(password, server.to("autenticacao").get(1).form.get("senha"));
        assertEquals(List.of("123456789.20261218.0001.26." + TestInstallation.ECF + ".zip"),
                server.to("remessa").stream().skip(7).map(r -> r.form.get("arquivo"))
                        .filter(name -> name.contains(".26.")).collect(Collectors.toList()));
    }

    @Test
    void onAPasswordChangeRequestANewPasswordIsStoredAndTheLoginRepeated() throws Exception {
        server.working();
        // Queued answers are served in order: first a 500 with TROCA_SENHA, then a successful
        // login that repeats for any later call.
        server.on("autenticacao", 500, WsEcfServer.error("TROCA_SENHA"));
        server.on("autenticacao", 200, WsEcfServer.authentication(""));
        new AdfProcessManager();

        new SessionFactory().createSession().begin();

        List<WsEcfServer.Request> logins = server.to("autenticacao");
        assertEquals(2, logins.size());
        // The retried login uses a new password, and that new password is the one stored
        // encrypted.
        assertNotEquals(logins.get(0).form.get("senha"), logins.get(1).form.get("senha"));
        assertEquals(logins.get(1).form.get("senha"),
                new AesEncryptor().decrypt(installation.readProcessorConfig().getChaveComunicacao()));
    }

    @Test
    void anUnavailableServiceStopsTheCycleAndTheNextCycleTriesAgain() throws Exception {
        server.working().on("autenticacao", 503, WsEcfServer.error("INDISPONIVEL_RECEPCAO"));
        installation.newXxviFile("15122026");
        AdfProcessManager manager = new AdfProcessManager();

        AdfBusinessException e = assertThrows(AdfBusinessException.class,
                () -> new SessionFactory().createSession().begin());
        // A 503 with INDISPONIVEL_RECEPCAO becomes ECFMSG0003, while the other login failures in
        // WsEcfRestClientTest become ECFMSG0002.
        assertEquals(MessageType.ECFMSG0003.getMessage(), e.getMessage());

        new AdfFileProcessor(manager).run();
        new AdfFileProcessor(manager).run();
        // Three logins are made: the direct call and one per cycle. A failed cycle does not keep
        // the next one from trying again, and no file is ever sent.
        assertEquals(3, server.to("autenticacao").size());
        assertEquals(List.of(), server.to("remessa"));
    }

    @Test
    void theFirstOfflineCycleOfAMonthTestsTheConnectionAndSwitchesToOnline() throws Exception {
        installation.config.put("usaInternet", false);
        installation.writeConfig();
        server.working().on("autenticacao", 200, WsEcfServer.authentication(""));
        installation.newXxviFile("15122026");
        AdfProcessManager manager = new AdfProcessManager();

        new AdfFileProcessor(manager).run();

        // An offline shop's first cycle calls teste-conexao with the state registration in an
        // inscricaoEstadual header. It then sets usaInternet and records today as the last
        // connectivity check, without logging in.
        assertEquals(TestInstallation.IE, server.to("teste-conexao").get(0).recorded.getHeader("inscricaoEstadual"));
        assertEquals(true, installation.readConfig().get("usaInternet"));
        assertEquals(LocalDate.now(), installation.readProcessorConfig().getLastConectivityCheckDate());
        assertEquals(List.of(), server.to("autenticacao"));

        installation.newXxviFile("16122026");
        new AdfFileProcessor(manager).run();
        // The next cycle runs online and logs in, without a second connection test.
        assertEquals(1, server.to("autenticacao").size());
        assertEquals(1, server.to("teste-conexao").size());
    }
}
