/*
 * Plays the WS-ECF as a MockWebServer dispatcher. Construction starts the server and points
 * adf-sat-endpoint at it, so clients built afterwards reach it. Tests queue answers per resource
 * with on, or with working for every resource but autenticacao. They read back what arrived
 * through to or requests.
 */
package br.gov.to.sefaz.adf.communication;

import br.gov.to.sefaz.adf.util.AdfVersion;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The WS-ECF played by OkHttp's MockWebServer: each resource answers with the responses queued for
 * it (the last one repeats), and every request is kept with its multipart body read.
 */
public class WsEcfServer extends Dispatcher implements AutoCloseable {

    private final MockWebServer server = new MockWebServer();
    private final Map<String, List<MockResponse>> responses = new ConcurrentHashMap<>();
    public final ConcurrentLinkedQueue<Request> requests = new ConcurrentLinkedQueue<>();

    public WsEcfServer() throws IOException {
        server.setDispatcher(this);
        server.start();
        // The trailing {0} is where the client's resource name goes, so requests arrive under this
        // path ending in autenticacao, remessa, fim-sessao or teste-conexao.
        System.setProperty("adf-sat-endpoint", server.url("/sat/ws/ecf/").toString() + "{0}");
    }

    public WsEcfServer on(String resource, int status, String body) {
        responses.computeIfAbsent(resource, r -> new ArrayList<>())
                .add(new MockResponse().setResponseCode(status).setBody(body));
        return this;
    }

    /**
     * Login answer with passe-1 as session pass, tempoCiclos 120, tempoEspera 30 and the running
     * ADF version. periodos is inserted as raw JSON array items and released names are quoted. For
     * example, authentication("", "a.zip") gives "periodos":[] and "arquivosLiberados":["a.zip"].
     */
    public static String authentication(String periodos, String... released) {
        return "{\"passeSessao\":\"passe-1\",\"parametrosGerais\":{\"sistemaDisponivel\":true,"
                + "\"tempoCiclos\":120,\"tempoEspera\":30,\"maximoArquivos\":10,"
                + "\"versaoAdf\":\"" + AdfVersion.VERSION + "\",\"dataInicioRemessa\":\"2016-01-01\"},"
                + "\"parametrosEspecificos\":{\"periodos\":[" + periodos + "],\"enviarBinario\":false,"
                + "\"substituirSenha\":false},\"arquivosLiberados\":["
                + (released.length == 0 ? "" : "\"" + String.join("\",\"", released) + "\"") + "]}";
    }

    public static String error(String code) {
        return "[{\"errorCode\":\"" + code + "\",\"message\":\"mensagem " + code + "\"}]";
    }

    /**
     * Today's ISO date as a JSON string, ready to be a periodos item.
     */
    public static String thisMonth() {
        return "\"" + LocalDate.now() + "\"";
    }

    /** Every WS-ECF resource but autenticacao answers as a working server would. */
    public WsEcfServer working() {
        return on("remessa", 200, "{\"situacaoProcessamento\":\"Recebido\"}")
                .on("fim-sessao", 200, "{}")
                .on("teste-conexao", 200, "{}");
    }

    public List<Request> to(String resource) {
        List<Request> found = new ArrayList<>();
        requests.stream().filter(r -> r.resource.equals(resource)).forEach(found::add);
        return found;
    }

    @Override
    public MockResponse dispatch(RecordedRequest recorded) {
        Request request = new Request(recorded);
        requests.add(request);
        List<MockResponse> queued = responses.get(request.resource);
        if (queued == null) {
            return new MockResponse().setResponseCode(404);
        }
        // With more than one answer queued the first is taken off; a single remaining answer is
        // never removed, so it repeats for every later request. A resource with nothing queued
        // gets a 404.
        return queued.size() > 1 ? queued.remove(0) : queued.get(0);
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }

    public static class Request {
        /**
         * Captures each part's name, an optional filename, and the content after the blank line up
         * to the next boundary; DOTALL lets content span lines.
         */
        private static final Pattern PART = Pattern.compile(
                "name=\"([^\"]+)\"(?:; filename=\"([^\"]*)\")?\r\n(?:[^\r\n]+\r\n)*\r\n(.*?)\r\n--", Pattern.DOTALL);

        public final String resource;
        public final RecordedRequest recorded;
        /** each form field's value, or the file name of a file part */
        public final Map<String, String> form = new ConcurrentHashMap<>();

        Request(RecordedRequest recorded) {
            this.recorded = recorded;
            String path = recorded.getPath();
            this.resource = path.substring(path.lastIndexOf('/') + 1);
            Matcher part = PART.matcher(recorded.getBody().readUtf8());
            while (part.find()) {
                // A file part records its file name instead of its content, so tests compare the
                // arquivo field with zip names.
                form.put(part.group(1), part.group(2) != null ? part.group(2) : part.group(3));
            }
        }
    }
}
