/*
 * Writes a zip archive into the compressed-files folder holding one text report of the direct
 * entries of the PAF root folder, named from a DiretorioPafFile built on the first file awaiting
 * processing. process writes a header, streams the folder through FileConsumer, which prints and
 * counts one padded line per entry, then writes a footer with the count. Any IO failure becomes an
 * AdfSystemException and stops the chain; otherwise a business message is logged and the next task
 * runs.
 */
package br.gov.to.sefaz.adf.processor.task.sync;

import br.gov.to.sefaz.adf.configuration.AdfConfigurationData;
import br.gov.to.sefaz.adf.configuration.AdfConfigurationLoader;
import br.gov.to.sefaz.adf.log.LogUtil;
import br.gov.to.sefaz.adf.processor.file.type.DiretorioPafFile;
import br.gov.to.sefaz.adf.processor.file.type.RequisitoXxviFile;
import br.gov.to.sefaz.adf.processor.task.ProcessorTask;
import br.gov.to.sefaz.adf.processor.task.TaskChain;
import br.gov.to.sefaz.adf.util.date.DateUtil;
import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;
import br.gov.to.sefaz.adf.util.exception.AdfSystemException;
import br.gov.to.sefaz.adf.util.file.FileUtil;
import br.gov.to.sefaz.adf.util.message.MessageType;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.function.Consumer;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Gera um arquivo compactado com a lista do conteúdo da pasta raiz do PAF.
 *
 * 
 */
public class ListPafFolderContentTask implements ProcessorTask<FileProcessorTasksStateData> {

    private static final Logger LOGGER = LogManager.getLogger(ListPafFolderContentTask.class);

    private static final String REPORT_HEADER_PATTERN = "%s %s %s %s";
    /**
     * Example: a 1234-byte file prints its size as 000001234 BYTES; the footer pads the count to
     * six digits, so 42 entries print as 000042.
     */
    private static final String REPORT_CONTENT_LINE_PATTERN = "%s %s %s %09d BYTES";
    private static final String MSG_HEADER = "Diretório da pasta PAF: %s";
    private static final String MSG_FOOTER = "Total de arquivos na pasta PAF ECF: %06d";
    private static final String COL_FILE_NAME = "Arquivo";
    private static final String COL_CREATED_AT = "Criado em";
    private static final String COL_MODIFIED_AT = "Atualizado em";
    private static final String COL_FILE_SIZE = "Tamanho";

    @Override
    public void process(TaskChain chain, FileProcessorTasksStateData data) throws AdfBusinessException {
        // Requires at least one file to process; an empty or unset list fails here before anything
        // is written.
        RequisitoXxviFile requisitoXxviFile = data.getFilesToProcess().get(0);
        AdfConfigurationData configData = AdfConfigurationLoader.getInstance().getConfigData();

        LOGGER.debug("Executando passo de listagem de arquivos do diretório de instalação do PAF");

        try {
            DiretorioPafFile pafFile = DiretorioPafFile.createUsing(configData.getDiretorioArquivosComprimidos(), requisitoXxviFile);

            ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(pafFile.generateFileNameToSend()));
            // The archive holds a single entry named after the report file's own name.
            zout.putNextEntry(new ZipEntry(pafFile.getPath().getFileName().toString()));

            // PrintWriter never throws IOException; its write errors are read through checkError
            // once it is closed. The catch covers those, opening the file, adding the entry and
            // listing the folder.
            PrintWriter pw = new PrintWriter(zout);

            pw.format(MSG_HEADER, configData.getDiretorioPaf()).println();
            // rightPad widens the titles to 80 and 19 characters to line them up with the entry
            // lines; longer text is not cut, so a long file name shifts the rest of its row.
            pw.format(REPORT_HEADER_PATTERN,
                    StringUtils.rightPad(COL_FILE_NAME, 80),
                    StringUtils.rightPad(COL_CREATED_AT, 19),
                    StringUtils.rightPad(COL_MODIFIED_AT, 19),
                    COL_FILE_SIZE).println();

            ListPafFolderContentTask.FileConsumer fileConsumer = new ListPafFolderContentTask.FileConsumer(pw);
            // Files.list yields only direct children, not subfolder contents, and
            // try-with-resources closes the directory handle even if writing a line fails.
            try (Stream<Path> folderContentStream = Files.list(Paths.get(configData.getDiretorioPaf()))) {
                folderContentStream.forEachOrdered(fileConsumer);
            }

            // The count is read only after the stream is drained, so it matches the number of
            // entry lines written.
            pw.format(MSG_FOOTER, fileConsumer.getFilesFound()).println();

            pw.flush();
            // Closing the writer also closes the zip stream beneath it.
            pw.close();
            if (pw.checkError()) {
                throw new IOException("Erro ao gravar " + pafFile.generateFileNameToSend());
            }

            zout.flush();
            zout.close();
        } catch (IOException ex) {
            throw new AdfSystemException(ex);
        }

        // Reached only when the archive was written without error.
        LOGGER.log(LogUtil.BUSINNESS, MessageType.CUSTOM_ECFMSG0025.getMessage());

        chain.processQueue();
    }

    /**
     * Formats one report line per folder entry and keeps a running count; it opens no stream of
     * its own and writes through the writer it is given.
     */
    private static class FileConsumer implements Consumer<Path> {

        private final PrintWriter printWriter;
        private final DateTimeFormatter dateFormat;
        private int filesFound;

        FileConsumer(PrintWriter printWriter) {
            this.printWriter = printWriter;
            this.dateFormat = DateTimeFormatter.ofPattern(DateUtil.DATE_TIME_PT_BR_PATTERN);
        }

        @Override
        public void accept(Path entry) {
            LocalDateTime creationDate = FileUtil.getCreationTime(entry);
            LocalDateTime modifiedTime = FileUtil.getLastModifiedTime(entry);
            // Directories and other non-regular entries are listed with size zero.
            long fileSize = Files.isRegularFile(entry) ? entry.toFile().length() : 0L;

            printWriter.format(REPORT_CONTENT_LINE_PATTERN,
                    StringUtils.rightPad(entry.getFileName().toString(), 80),
                    creationDate.format(dateFormat),
                    modifiedTime.format(dateFormat),
                    fileSize).println();

            filesFound += 1;

            // Flushing after each entry pushes every line into the zip stream as it is produced
            // rather than at close.
            printWriter.flush();
        }

        int getFilesFound() {
            return filesFound;
        }
    }

}
