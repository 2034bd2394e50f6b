/*
 * Zips files for sending. doCompressFilesToSend walks the given files and asks the subclass,
 * through translateToCompressedFileName, for each zip's target path. It writes a zip holding the
 * original file under an internal entry name and returns the zip paths in input order. An empty
 * input yields an empty list. logMessage formats business messages through the shared logger.
 */
package br.gov.to.sefaz.adf.processor.file;

import br.gov.to.sefaz.adf.log.LogUtil;
import br.gov.to.sefaz.adf.processor.file.type.AdfSyncableFile;
import br.gov.to.sefaz.adf.util.file.ZipUtil;
import br.gov.to.sefaz.adf.util.message.MessageType;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractFileProcessor implements FileProcessor {

    private static final Logger LOGGER = LogManager.getLogger(AbstractFileProcessor.class);

    /**
     * Fills the message type's pattern with MessageFormat, so args replace {0}, {1} and so on in
     * order, and logs the result under LogUtil.BUSINNESS.
     */
    protected void logMessage(MessageType messge, Object... args) {
        LOGGER.log(LogUtil.BUSINNESS, MessageFormat.format(messge.getMessage(), args));
    }

    protected List<Path> doCompressFilesToSend(List<? extends AdfSyncableFile> filesToCompress) throws URISyntaxException, IOException {
        List<Path> fileToSend = new ArrayList<>();

        for (AdfSyncableFile file : filesToCompress) {
            Path compressedFile = translateToCompressedFileName(file);

            // Nome interno: nome base do arquivo comprimido com a extensao do arquivo original
            String internalFileName = String.format("%s.%s", FilenameUtils.getBaseName(compressedFile.toString()), file.getExtension());

            LOGGER.debug("Comprimindo arquivo para envio: {}", file.getPath(), internalFileName);
            ZipUtil.createCompressedFileToSend(compressedFile, file.getPath(), internalFileName);
            LOGGER.debug("Arquivo para envio gerado: {}", compressedFile);

            fileToSend.add(compressedFile);
        }

        return fileToSend;
    }

    /**
     * Each subclass chooses the directory and file name of the zip it produces.
     */
    protected abstract Path translateToCompressedFileName(AdfSyncableFile file);

}
