/*
 * Wraps a .txt file together with its ECF identification and fabrication number. It builds the
 * dotted .zip name to send from the configured state registration and sequence number, today's
 * date and record type 11. The name to send never depends on the path: the ECF parts come from the
 * constructor, not from parsing the file name.
 */
package br.gov.to.sefaz.adf.processor.file.type;

import br.gov.to.sefaz.adf.configuration.AdfConfigurationData;
import br.gov.to.sefaz.adf.configuration.AdfConfigurationLoader;
import br.gov.to.sefaz.adf.util.date.DateUtil;

import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.apache.commons.io.FilenameUtils;

public class RequisitoXiFile implements AdfSyncableFile {

    public static final String FILE_TYPE = "11";
    /**
     * Six letters or digits come first, then 22 captured digits, then a txt extension matched
     * case-insensitively. ^ and $ make the pattern cover the whole name.
     */
    public static final String FILE_PATTERN = "^[a-zA-Z\\d]{6}([\\d]{22})\\.(?i)(txt)$";
    // inscrição estadual + [.] + data (AAAAMMDD) + [.] + sequencial (nnnn) + [.] + tipo do arquivo (11) + [.] +
    // identificação do ECF + número de fabricação do ECF + .zip
    private static final String COMPRESSED_FILE_NAME_PATTERN = "%s.%s.%04d.%s.%s%s.zip";

    private final Path path;
    private final String ecfIdentification;
    private final String ecfFabricationNumber;

    public RequisitoXiFile(final Path path,
                           final String ecfIdentification,
                           final String ecfFabricationNumber) {
        this.path = path;
        this.ecfIdentification = ecfIdentification;
        this.ecfFabricationNumber = ecfFabricationNumber;
    }

    @Override
    public String getFilePattern() {
        return FILE_PATTERN;
    }

    @Override
    public String getRecordType() {
        return FILE_TYPE;
    }

    @Override
    public Path getPath() {
        return path;
    }

    @Override
    public String getExtension() {
        // Returns the extension without its dot, in the case found on disk.
        return FilenameUtils.getExtension(path.getFileName().toString());
    }

    @Override
    public String generateFileNameToSend() {
        final AdfConfigurationData configData = AdfConfigurationLoader.getInstance().getConfigData();

        // The date is read at each call rather than taken from the file, so two calls on either
        // side of midnight produce different names.
        return String.format(COMPRESSED_FILE_NAME_PATTERN,
                configData.getInscricaoEstadual(),
                LocalDateTime.now().format(DateTimeFormatter.ofPattern(DateUtil.DATE_YYYYMMDD_PATTERN)),
                configData.getSequencialEcf(), getRecordType(), ecfIdentification, ecfFabricationNumber);
    }
}
