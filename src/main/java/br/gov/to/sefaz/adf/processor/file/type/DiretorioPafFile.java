/*
 * Describes a .txt file whose name joins a RequisitoXxviFile's six-character ECF code and
 * fourteen-character fabrication number with the current date. It also turns that name into the
 * dotted .zip name used for sending. Instances come only from the static factory.
 * generateFileNameToSend depends on that name layout: it reads the last eight characters of the
 * base name as the date and everything before them as the ECF id, then adds the state registration
 * and sequence number from AdfConfigurationLoader's configuration.
 */
package br.gov.to.sefaz.adf.processor.file.type;

import br.gov.to.sefaz.adf.configuration.AdfConfigurationData;
import br.gov.to.sefaz.adf.configuration.AdfConfigurationLoader;
import br.gov.to.sefaz.adf.util.date.DateUtil;
import br.gov.to.sefaz.adf.util.exception.AdfSystemException;
import br.gov.to.sefaz.adf.util.message.MessageType;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Objects;

import org.apache.commons.io.FilenameUtils;

public final class DiretorioPafFile implements AdfSyncableFile {

    public static final String FILE_EXTENSION = ".txt";
    public static final String FILE_TYPE = "99";
    // inscrição estadual + [.] + data (AAAAMMDD) + [.] + sequencial (nnnn) + [.] + tipo do arquivo (99) + [.] +
    // identificação do ECF + .zip
    private static final String COMPRESSED_FILE_NAME_PATTERN = "%s.%s.%04d.%s.%s.zip";

    private final Path path;
    private final LocalDateTime creationTime;

    private DiretorioPafFile(final Path path, final LocalDateTime creationTime) {
        this.path = path;
        this.creationTime = creationTime;
    }

    public static DiretorioPafFile createUsing(final String basePath,
                                               final RequisitoXxviFile requisitoXxviFile) {

        // A single reading of now supplies both the date in the name and creationTime, so the two
        // always agree.
        LocalDateTime now = LocalDateTime.now();
        final Path path = Paths.get(basePath + File.separator + requisitoXxviFile.getCodigoNacionalIdentificacaoEcf() +
                requisitoXxviFile.getNumeroFabricacaoEcf() + now.format(DateTimeFormatter.ofPattern(DateUtil.DATE_YYYYMMDD_PATTERN)) +
                FILE_EXTENSION);

        return new DiretorioPafFile(path, now);
    }

    @Override
    @JsonIgnore
    public String getFilePattern() {
        // This type has no name pattern, so asking for one throws; @JsonIgnore keeps Jackson from
        // calling this getter during serialization.
        throw new AdfSystemException(MessageType.CUSTOM_ECFMSG0032);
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
        // The last eight characters are taken as the date, so a base name shorter than eight
        // characters makes substring throw. For the 28-character name built by createUsing,
        // ecfIdPart is the first 20 characters and datePart the final 8.
        final String ecfIdPart = baseName.substring(0, baseName.length() - 8);
        final String datePart = baseName.substring(ecfIdPart.length());

        // %04d pads the sequence number to four digits, so 7 becomes 0007.
        final String fileName = String.format(COMPRESSED_FILE_NAME_PATTERN,
                configData.getInscricaoEstadual(),
                datePart, configData.getSequencialEcf(), getRecordType(),
                ecfIdPart);

        // Unlike LogFile and the Requisito types, this returns a full path in the source file's
        // directory rather than a bare file name.
        return Paths.get(path.getParent().toString(), fileName).toString();
    }

    @Override
    @JsonIgnore
    public String getExtension() {
        return FILE_EXTENSION;
    }

    public LocalDateTime getCreationTime() {
        return creationTime;
    }

    @Override
    public String toString() {
        return "DiretorioPafFile {" +
                "path=" + (Objects.nonNull(getPath()) ? getPath().getFileName().toString() : "") +
                ", creationTime=" + getCreationTime() +
                '}';
    }
}
