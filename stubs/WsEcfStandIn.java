// WS-ECF stand-in: a small working replacement for the state's WS-ECF REST service, written from
// what the client (communication/client/WsEcfRestClient and the response handlers) sends and reads.
// It is not the real service. It keeps the files it receives under a storage folder and takes its
// parameters from a settings file that it reads again on every request (see ws-ecf.properties).
//
//   java stubs/WsEcfStandIn.java <port> <settings file> <storage folder>
//
// The client reaches it with -Dadf-sat-endpoint=http://localhost:<port>/sat/ws/ecf/{0}
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class WsEcfStandIn {

    private final Path settingsFile;
    private final Path storage;
    private final Path passwordsFile;
    /** passe-sessao of each open session and the IE that opened it */
    private final Map<String, String> openSessions = new HashMap<>();
    private final Set<String> closedSessions = new HashSet<>();
    /** IEs that were already asked for a new password */
    private final Set<String> askedForNewPassword = new HashSet<>();

    WsEcfStandIn(Path settingsFile, Path storage) throws IOException {
        this.settingsFile = settingsFile;
        this.storage = Files.createDirectories(storage);
        this.passwordsFile = storage.resolve("senhas.properties");
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 3) {
            System.err.println("uso: java stubs/WsEcfStandIn.java <porta> <arquivo de parametros> <pasta de armazenamento>");
            System.exit(2);
        }
        WsEcfStandIn standIn = new WsEcfStandIn(Paths.get(args[1]), Paths.get(args[2]));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/", standIn::handle);
        server.start();
        System.out.println("WS-ECF stand-in em http://localhost:" + args[0] + "/sat/ws/ecf/{0}");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String resource = path.substring(path.lastIndexOf('/') + 1);
        System.out.println(exchange.getRequestMethod() + " " + path);
        try {
            Properties settings = load(settingsFile);
            switch (resource) {
                case "autenticacao": authenticate(exchange, settings); break;
                case "remessa": receive(exchange); break;
                case "fim-sessao": terminate(exchange); break;
                case "versao-adf": sendVersion(exchange, settings); break;
                case "teste-conexao": respond(exchange, 200, "{}"); break;
                default: respond(exchange, 404, "[]");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            error(exchange, 500, "ERRO_ACESSO_SISTEMA", String.valueOf(e.getMessage()));
        } finally {
            exchange.close();
        }
    }

    private void authenticate(HttpExchange exchange, Properties settings) throws IOException {
        Map<String, byte[]> form = readForm(exchange);
        String ie = text(form, "inscricaoEstadual");
        String account = ie + "." + text(form, "sequencialPaf");
        String password = text(form, "senha");
        if (!Boolean.parseBoolean(settings.getProperty("sistemaDisponivel", "true"))) {
            error(exchange, 503, "INDISPONIVEL_RECEPCAO", "Sistema indisponível para recepção.");
            return;
        }
        Properties passwords = load(passwordsFile);
        if (Boolean.parseBoolean(settings.getProperty("trocaSenha", "false")) && askedForNewPassword.add(account)) {
            passwords.remove(account);
            store(passwords);
            error(exchange, 500, "TROCA_SENHA", "Gere uma nova senha.");
            return;
        }
        if (!passwords.containsKey(account)) {
            passwords.setProperty(account, password);
            store(passwords);
        } else if (!passwords.getProperty(account).equals(password)) {
            error(exchange, 500, "SENHA_INVALIDA", "Senha inválida.");
            return;
        }
        String session = UUID.randomUUID().toString();
        openSessions.put(session, ie);
        Files.write(folder(ie).resolve("configuracao-" + account + ".json"), form.get("configuracao"));
        String periods = Stream.of(settings.getProperty("periodos", "").split(","))
                .map(String::trim).filter(p -> !p.isEmpty()).map(this::quote).collect(Collectors.joining(","));
        respond(exchange, 200, "{\"passeSessao\":" + quote(session)
                + ",\"parametrosGerais\":{"
                + "\"sistemaDisponivel\":true"
                + ",\"tempoCiclos\":" + Long.parseLong(settings.getProperty("tempoCiclos", "3600"))
                + ",\"tempoEspera\":" + Long.parseLong(settings.getProperty("tempoEspera", "900"))
                + ",\"maximoArquivos\":" + Integer.parseInt(settings.getProperty("maximoArquivos", "10"))
                + ",\"versaoAdf\":" + quote(settings.getProperty("versaoAdf", ""))
                + ",\"dataInicioRemessa\":" + quote(settings.getProperty("dataInicioRemessa", "2016-01-01"))
                + "},\"parametrosEspecificos\":{"
                + "\"periodos\":[" + periods + "]"
                + ",\"enviarBinario\":" + Boolean.parseBoolean(settings.getProperty("enviarBinario", "false"))
                + ",\"substituirSenha\":" + Boolean.parseBoolean(settings.getProperty("substituirSenha", "false"))
                + "},\"arquivosLiberados\":[" + received(ie).stream().map(this::quote).collect(Collectors.joining(","))
                + "]}");
    }

    private void receive(HttpExchange exchange) throws IOException {
        String ie = sessionIe(exchange);
        if (ie == null) {
            return;
        }
        Map<String, byte[]> form = readForm(exchange);
        Files.write(folder(ie).resolve(fileName(form, "arquivo")), form.get("arquivo"));
        System.out.println("  recebido " + fileName(form, "arquivo") + " sequencial " + text(form, "sequencial"));
        respond(exchange, 200, "{\"situacaoProcessamento\":\"Recebido\"}");
    }

    private void terminate(HttpExchange exchange) throws IOException {
        String ie = sessionIe(exchange);
        if (ie == null) {
            return;
        }
        Map<String, byte[]> form = readForm(exchange);
        Path logs = Files.createDirectories(folder(ie).resolve("logs"));
        Files.write(logs.resolve(fileName(form, "logMensal")), form.get("logMensal"));
        String session = exchange.getRequestHeaders().getFirst("passe-sessao");
        openSessions.remove(session);
        closedSessions.add(session);
        respond(exchange, 200, "{}");
    }

    private void sendVersion(HttpExchange exchange, Properties settings) throws IOException {
        if (sessionIe(exchange) == null) {
            return;
        }
        Path jar = Paths.get(settings.getProperty("arquivoVersaoAdf", ""));
        exchange.getResponseHeaders().set("Content-Type", "application/java-archive");
        exchange.sendResponseHeaders(200, Files.size(jar));
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(jar, out);
        }
    }

    /** The IE of the session named by the passe-sessao header; answers the error itself if none. */
    private String sessionIe(HttpExchange exchange) throws IOException {
        String session = exchange.getRequestHeaders().getFirst("passe-sessao");
        if (closedSessions.contains(session)) {
            error(exchange, 500, "SESSAO_INATIVA", "Sessão Inativa");
            return null;
        }
        if (session == null || !openSessions.containsKey(session)) {
            error(exchange, 500, "PASSE_INVALIDO", "Passe inválido.");
            return null;
        }
        return openSessions.get(session);
    }

    /** Names of the files received from the IE, which the client may then delete. */
    private List<String> received(String ie) throws IOException {
        try (Stream<Path> files = Files.list(folder(ie))) {
            return files.filter(Files::isRegularFile).map(file -> file.getFileName().toString())
                    .filter(name -> name.endsWith(".zip")).sorted().collect(Collectors.toList());
        }
    }

    private Path folder(String ie) throws IOException {
        if (!ie.matches("\\d+")) {
            throw new IllegalArgumentException("Inscrição estadual inválida: " + ie);
        }
        return Files.createDirectories(storage.resolve(ie));
    }

    // --- multipart/form-data: each part's content by name, and each file part's file name

    private final Map<String, String> fileNames = new HashMap<>();

    private Map<String, byte[]> readForm(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] boundary = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9))
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        Map<String, byte[]> form = new HashMap<>();
        fileNames.clear();
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int next = indexOf(body, boundary, headersStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            String name = attribute(headers, "name");
            byte[] content = new byte[next - 2 - (headersEnd + 4)];
            System.arraycopy(body, headersEnd + 4, content, 0, content.length);
            form.put(name, content);
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                fileNames.put(name, Paths.get(fileName).getFileName().toString());
            }
            start = next;
        }
        return form;
    }

    private String fileName(Map<String, byte[]> form, String name) {
        if (!form.containsKey(name) || !fileNames.containsKey(name)) {
            throw new IllegalArgumentException("Arquivo ausente: " + name);
        }
        return fileNames.get(name);
    }

    private static String text(Map<String, byte[]> form, String name) {
        byte[] value = form.get(name);
        return value == null ? "" : new String(value, StandardCharsets.UTF_8);
    }

    private static String attribute(String headers, String attribute) {
        int at = headers.indexOf("; " + attribute + "=\"");
        if (at < 0) {
            return null;
        }
        int from = at + attribute.length() + 4;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] target, int from) {
        outer:
        for (int i = from; i <= data.length - target.length; i++) {
            for (int j = 0; j < target.length; j++) {
                if (data[i + j] != target[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // --- answers

    private void error(HttpExchange exchange, int status, String code, String message) throws IOException {
        respond(exchange, status, "[{\"errorCode\":" + quote(code) + ",\"message\":" + quote(message) + "}]");
    }

    private static void respond(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Properties load(Path file) throws IOException {
        Properties properties = new Properties();
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                properties.load(reader);
            }
        }
        return properties;
    }

    private void store(Properties passwords) throws IOException {
        try (Writer writer = Files.newBufferedWriter(passwordsFile, StandardCharsets.UTF_8)) {
            passwords.store(writer, "senhas registradas por inscricao.sequencial");
        }
    }
}
