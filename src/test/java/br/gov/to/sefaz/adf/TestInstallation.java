/*
 * Builds, under a given root folder, the installation the tests need: paf, xxvi, zip and xi
 * folders, a Requisito XI file, a PAF executable, and a cdf-config.json written from an editable
 * map. The constructor also points the config-file-dir, processor-config-dir (DATA under root) and
 * adf-sat-endpoint properties at this layout. It also writes the monthly log file in the working
 * directory. Tests change entries in config and call writeConfig before running the code under
 * test, then use readConfig and readProcessorConfig to see what that code stored.
 */
package br.gov.to.sefaz.adf;

import br.gov.to.sefaz.adf.configuration.ProcessorConfigurationData;
import br.gov.to.sefaz.adf.util.json.ObjectMapperUtil;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A shop's installation in a temporary folder: the folders and the Requisito XI file that
 * cdf-config.json names, with the config-file-dir and processor-config-dir properties pointing at it.
 */
public class TestInstallation {

    public static final String IE = "123456789";
    public static final String ECF = "ABC12312345678901234";

    private static final ObjectMapper MAPPER = ObjectMapperUtil.createObjectMapper();

    public final Path root;
    public final Path paf;
    public final Path xxvi;
    public final Path zip;
    /**
     * Insertion-ordered, so the written JSON keeps the order of the puts below; tests edit it and
     * then call writeConfig again.
     */
    public final Map<String, Object> config = new LinkedHashMap<>();

    public TestInstallation(Path root) throws IOException {
        this.root = root;
        this.paf = Files.createDirectories(root.resolve("paf"));
        this.xxvi = Files.createDirectories(root.resolve("xxvi"));
        this.zip = Files.createDirectories(root.resolve("zip"));
        Path xi = Files.createDirectories(root.resolve("xi"));
        Files.writeString(xi.resolve("REQXI.txt"), "requisito xi");
        Files.writeString(paf.resolve("paf.exe"), "paf");
        config.put("cnpjEmpresaDesenvolvedoraPaf", "11222333000181");
        config.put("cpfTecnicoInstalador", "11144477735");
        config.put("inscricaoEstadual", IE);
        config.put("sequencialEcf", 1);
        config.put("usaInternet", false);
        config.put("diretorioPaf", paf.toString());
        config.put("diretorioRequisitoXxvi", xxvi.toString());
        config.put("diretorioRequisitoXi", xi.toString());
        config.put("nomeArquivoRequisitoXi", "REQXI.txt");
        config.put("diretorioInstalacaoAdf", root.toString());
        config.put("diretorioArquivosComprimidos", zip.toString());
        config.put("tempoEsperaInicio", 0);
        config.put("tempoEsperaCiclo", 3600);
        System.setProperty("config-file-dir", root.toString());
        System.setProperty("processor-config-dir", root.resolve("DATA").toString());
        // Default endpoint only; WsEcfServer's constructor overwrites this property with its own
        // URL.
        System.setProperty("adf-sat-endpoint", "http://localhost:1/sat/ws/ecf/{0}");
        writeConfig();
        // The monthly log that log4j2.xml writes in the running directory
        Path log = Paths.get(System.getProperty("user.dir"), String.format("ADF_%s.%s.0001.txt", IE,
                LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMM"))));
        Files.writeString(log, "log mensal");
    }

    public void writeConfig() throws IOException {
        Files.write(root.resolve("cdf-config.json"), MAPPER.writeValueAsBytes(config));
    }

    public Map<?, ?> readConfig() throws IOException {
        // Read back as a raw map, so tests see values the code under test wrote, such as
        // tempoEsperaCiclo becoming 120 after an online login.
        return MAPPER.readValue(root.resolve("cdf-config.json").toFile(), Map.class);
    }

    public ProcessorConfigurationData readProcessorConfig() throws IOException {
        return MAPPER.readValue(root.resolve("DATA/processor-config.json").toFile(),
                ProcessorConfigurationData.class);
    }

    /**
     * A Requisito XXVI file of the test ECF for the given day (DDMMAAAA in its name), created a
     * little after the one before, so that creation times are ordered.
     */
    public Path newXxviFile(String ddMMyyyy) throws IOException, InterruptedException {
        // The pause keeps each new file's creation time later than the one before. The finder
        // orders files by that time and compares it with the last sending time.
        Thread.sleep(20);
        return Files.writeString(xxvi.resolve(ECF + ddMMyyyy + ".txt"), "movimento " + ddMMyyyy);
    }
}
