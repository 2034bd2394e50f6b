/*
 * Names a log file ADF_<state registration>.<date text>.<four-digit sequence>.txt under a base
 * directory and fixes that name when the object is built. The date text is today's date formatted
 * by DateUtil.getFormatterYyyyMm. The .zip name to send comes from swapping the extension. This
 * type has no record type, so getRecordType throws.
 */
package br.gov.to.sefaz.adf.processor.file.type;

import br.gov.to.sefaz.adf.util.date.DateUtil;
import br.gov.to.sefaz.adf.util.exception.AdfSystemException;
import br.gov.to.sefaz.adf.util.message.MessageType;
import br.gov.to.sefaz.adf.util.type.InscricaoEstadual;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;

import org.apache.commons.io.FilenameUtils;

public class LogFile implements AdfSyncableFile {

    private static final String FILE_PATTERN = "ADF_%s.%s.%04d.txt";
    private static final String COMPRESSED_FILE_NAME_PATTERN = "%s.zip";

    private final Path path;

    public LogFile(final Path basePath,
                   final InscricaoEstadual inscricaoEstadual,
                   final Integer sequencialEcf) {
        // The date is read once, here, so the name does not change afterwards even if the object
        // is kept for a long time.
        this.path = Paths.get(basePath.toString(),
                String.format(FILE_PATTERN, inscricaoEstadual.getValor(),
                        LocalDate.now().format(DateUtil.getFormatterYyyyMm()), sequencialEcf));
    }

    @Override
    public String getFilePattern() {
        return FILE_PATTERN;
    }

    @Override
    public String getRecordType() {
        throw new AdfSystemException(MessageType.CUSTOM_ECFMSG0032);
    }

    @Override
    public Path getPath() {
        return path;
    }

    @Override
    public String getExtension() {
        // Returns the extension without its dot, such as txt, whereas DiretorioPafFile returns
        // .txt.
        return FilenameUtils.getExtension(path.getFileName().toString());
    }

    @Override
    public String generateFileNameToSend() {
        // getBaseName drops the directories and the last extension, so ADF_a.b.0003.txt becomes
        // ADF_a.b.0003.zip; the result is a bare name, not a path.
        final String baseName = FilenameUtils.getBaseName(getPath().toString());
        return String.format(COMPRESSED_FILE_NAME_PATTERN, baseName);
    }
}
