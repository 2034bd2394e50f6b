/*
 * Loads the cdf-config.json written by TestInstallation through the AdfConfigurationLoader
 * singleton. Checks the values it exposes and the AdfBusinessException message for a broken,
 * missing or invalid file. Calling load again in one test reads the changed file again, as the
 * broken-then-missing case shows.
 */
package br.gov.to.sefaz.adf.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.gov.to.sefaz.adf.TestInstallation;
import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;
import br.gov.to.sefaz.adf.util.message.MessageType;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class AdfConfigurationLoaderTest {

    @TempDir
    Path root;

    private TestInstallation installation;

    @BeforeEach
    void setUp() throws Exception {
        installation = new TestInstallation(root);
    }

    @Test
    void loadsAndValidatesTheShopsConfigFile() throws Exception {
        // The values below come from the file under the config-file-dir property that
        // TestInstallation set.
        AdfConfigurationLoader loader = AdfConfigurationLoader.getInstance();
        loader.load();

        AdfConfigurationData data = loader.getConfigData();
        assertEquals(root.resolve("cdf-config.json").toFile(), loader.getConfigurationFile());
        assertEquals(TestInstallation.IE, data.getInscricaoEstadual());
        assertFalse(data.isUsaInternet());
        assertEquals(installation.zip.toString(), data.getDiretorioArquivosComprimidos());
        // TestInstallation writes no dataInicioRemessaNormal, so the class default is expected.
        assertEquals(AdfConfigurationData.DEFAULT_DATA_INICIO_REMESSA, data.getDataInicioRemessaNormal());
    }

    @Test
    void aMissingOrBrokenFileIsReportedAsAnInvalidParameterFile() throws Exception {
        Path config = root.resolve("cdf-config.json");
        // Truncated JSON first, then no file at all; both give ECFMSG0004.
        Files.writeString(config, "{\"inscricaoEstadual\": ");
        AdfBusinessException broken = assertThrows(AdfBusinessException.class,
                () -> AdfConfigurationLoader.getInstance().load());
        assertEquals(MessageType.ECFMSG0004.getMessage(), broken.getMessage());

        Files.delete(config);
        AdfBusinessException missing = assertThrows(AdfBusinessException.class,
                () -> AdfConfigurationLoader.getInstance().load());
        assertEquals(MessageType.ECFMSG0004.getMessage(), missing.getMessage());
    }

    @ParameterizedTest
    @CsvSource({
            "cpfTecnicoInstalador, 11144477734, ECFMSG0007",
            "cpfTecnicoInstalador, 1114447773, ECFMSG0007",
            "cnpjEmpresaDesenvolvedoraPaf, 11222333000182, ECFMSG0006",
            "inscricaoEstadual, 123456788, ECFMSG0008",
            "inscricaoEstadual, 12345678, ECFMSG0008",
            "sequencialEcf, , CUSTOM_ECFMSG0013",
            "sequencialEcf, 0, CUSTOM_ECFMSG0014",
            "diretorioInstalacaoAdf, /nao/existe, ECFMSG0016",
            "diretorioInstalacaoAdf, , ECFMSG0016",
            "diretorioRequisitoXxvi, /nao/existe, CUSTOM_ECFMSG0008",
            "diretorioRequisitoXi, '', CUSTOM_ECFMSG0010",
            "nomeArquivoRequisitoXi, '  ', ECFMSG0014",
            "nomeArquivoRequisitoXi, OUTRO.txt, ECFMSG0014",
            "diretorioArquivosComprimidos, '', CUSTOM_ECFMSG0016",
            "diretorioArquivosComprimidos, /nao/existe, CUSTOM_ECFMSG0017"
    })
    void anInvalidFieldIsRejectedWithItsMessage(String field, String value, MessageType expected)
            throws Exception {
        // Values go in as strings, so sequencialEcf 0 is written as the JSON string "0", and a
        // null cell as JSON null.
        installation.config.put(field, value);
        installation.writeConfig();

        AdfBusinessException e = assertThrows(AdfBusinessException.class,
                () -> AdfConfigurationLoader.getInstance().load());

        // the text of the message up to its first argument
        assertTrue(e.getMessage().startsWith(expected.getMessage().split("\\{")[0]), e.getMessage());
    }
}
