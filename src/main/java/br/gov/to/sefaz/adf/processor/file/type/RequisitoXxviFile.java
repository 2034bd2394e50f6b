/*
 * Represents a Requisito XXVI text file together with the creation time read from the file system.
 * When the file name matches FILE_PATTERN, its base name holds a six-character ECF code, a
 * fourteen-digit fabrication number and an eight-digit date. The getters for the code and the
 * number slice those fixed positions out of the base name, and generateFileNameToSend uses the
 * same slicing to build the .zip name. Because of @JsonIgnore, path and creationTime are the only
 * getters Jackson serialization sees.
 */
package br.gov.to.sefaz.adf.processor.file.type;

import br.gov.to.sefaz.adf.configuration.AdfConfigurationData;
import br.gov.to.sefaz.adf.configuration.AdfConfigurationLoader;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.Objects;

import org.apache.commons.io.FilenameUtils;

/**
 * Tipo de arquivo para Requisito XXVI.
 */
public class RequisitoXxviFile implements AdfSyncableFile {

    public static final String FILE_TYPE = "26";
    public static final String FILE_PATTERN = "^[a-zA-Z\\d]{6}([\\d]{22})\\.(?i)(txt)$";
    // inscrição estadual + [.] + data (AAAAMMDD) + [.] + sequencial (nnnn) + [.] + tipo do arquivo (26) + [.] +
    // código do ECF + número de fabricação do ECF + .zip
    private static final String COMPRESSED_FILE_NAME_PATTERN = "%s.%s.%04d.%s.%s%s.zip";
    private static final int CODIGO_ECF_LENGTH = 6;
    private static final int NUMERO_FABRICACAO_ECF_LENGTH = 14;

    private Path path;
    private LocalDateTime creationTime;

    /**
     * Leaves path and creationTime null; any method that reads the base name fails until path is
     * set.
     */
    public RequisitoXxviFile() {
    }

    public RequisitoXxviFile(final Path path,
                             final LocalDateTime creationTime) {
        this.path = path;
        this.creationTime = creationTime;
    }

    @Override
    @JsonIgnore
    public String getFilePattern() {
        return FILE_PATTERN;
    }

    @Override
    @JsonIgnore
    public String getRecordType() {
        return FILE_TYPE;
    }

    @Override
    public Path getPath() {
        return path;
    }

    @Override
    public String generateFileNameToSend() {

        final AdfConfigurationData configData = AdfConfigurationLoader.getInstance().getConfigData();

        final String baseName = FilenameUtils.getBaseName(getPath().toString());
        // Positions 0-5 hold the ECF code, 6-19 the fabrication number and 20 onward the date. The
        // base name must therefore have at least 28 characters, as FILE_PATTERN guarantees, or
        // substring throws.
        final String ecfIdPart = baseName.substring(0, CODIGO_ECF_LENGTH);
        final String ecfFabricPart = baseName.substring(CODIGO_ECF_LENGTH, CODIGO_ECF_LENGTH+NUMERO_FABRICACAO_ECF_LENGTH);
        final String datePart = baseName.substring(CODIGO_ECF_LENGTH + NUMERO_FABRICACAO_ECF_LENGTH);

        // A data no nome do arquivo está em DDMMAAAA e é convertida para AAAAMMDD
        return String.format(COMPRESSED_FILE_NAME_PATTERN,
                configData.getInscricaoEstadual(),
                datePart.substring(4, 8) + datePart.substring(2, 4) + datePart.substring(0, 2),
                configData.getSequencialEcf(), getRecordType(), ecfIdPart, ecfFabricPart);
    }

    @JsonIgnore
    public String getCodigoNacionalIdentificacaoEcf(){
        String baseName = FilenameUtils.getBaseName(getPath().toString());
        return baseName.substring(0, CODIGO_ECF_LENGTH);
    }

    @JsonIgnore
    public String getNumeroFabricacaoEcf(){
        String baseName = FilenameUtils.getBaseName(getPath().toString());
        return baseName.substring(CODIGO_ECF_LENGTH, CODIGO_ECF_LENGTH + NUMERO_FABRICACAO_ECF_LENGTH);
    }

    @Override
    @JsonIgnore
    public String getExtension() {
        return FilenameUtils.getExtension(path.getFileName().toString());
    }

    public LocalDateTime getCreationTime() {
        return creationTime;
    }

    @Override
    public String toString() {
        // A null path prints as null instead of throwing.
        return "RequisitoXxviFile{" +
                "path=" + (Objects.nonNull(path) ? path.getFileName().toString() : path) +
                ", creationTime=" + creationTime +
                '}';
    }
}
