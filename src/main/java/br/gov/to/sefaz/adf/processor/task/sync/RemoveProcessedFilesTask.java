/*
 * Deletes, from the compressed-files folder, the files the server reports as already processed,
 * then continues the chain; a failed delete of one file does not stop it.
 */
package br.gov.to.sefaz.adf.processor.task.sync;

import br.gov.to.sefaz.adf.configuration.AdfConfigurationLoader;
import br.gov.to.sefaz.adf.log.LogUtil;
import br.gov.to.sefaz.adf.processor.task.ProcessorTask;
import br.gov.to.sefaz.adf.processor.task.TaskChain;
import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;
import br.gov.to.sefaz.adf.util.message.MessageType;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Esta classe é responsável pela remoção dos arquivos já processados do diretório
 * de compactação
 *
 * 
 */
public class RemoveProcessedFilesTask implements ProcessorTask<FileProcessorTasksStateData> {

    private static final Logger LOGGER = LogManager.getLogger(RemoveProcessedFilesTask.class);

    @Override
    public void process(TaskChain chain, FileProcessorTasksStateData data) throws AdfBusinessException {
        List<String> filesToRemove = data.getSession()
                .getSessionData()
                .getProcessedFilesToRemove();

        LOGGER.debug("Removendo arquivos processados pelo WS-ECF");

        // A null or empty list skips the deletion loop but still continues the chain.
        if (CollectionUtils.isNotEmpty(filesToRemove)) {
            String compressedFilesFolder = AdfConfigurationLoader.getInstance()
                    .getConfigData()
                    .getDiretorioArquivosComprimidos();
            // Making the folder absolute and normalized lets the containment check below compare
            // paths in the same form.
            Path baseFolder = Paths.get(compressedFilesFolder).toAbsolutePath().normalize();

            filesToRemove.forEach(fileName -> {
                try {
                    Path path = baseFolder.resolve(fileName).normalize();
                    // Names that normalize outside the folder, or to the folder itself, are
                    // skipped. Example: with base /data/zip, the name ../conf/a.zip becomes
                    // /data/conf/a.zip, which does not start with /data/zip.
                    if (!path.startsWith(baseFolder) || path.equals(baseFolder)) {
                        LOGGER.error("Arquivo fora do diretório de compactação ignorado: {}", fileName);
                        return;
                    }
                    if (Files.exists(path)) {
                        Files.delete(path);
                    }

                    // Logged even when the file was already absent, since a missing file is not
                    // treated as an error.
                    LOGGER.log(LogUtil.BUSINNESS, MessageFormat.format(MessageType.CUSTOM_ECFMSG0027.getMessage(), fileName));

                } catch (IOException ex) {
                    // A failed delete is logged and the loop moves on to the next name instead of
                    // aborting the task.
                    LOGGER.error("Erro ao apagar arquivo processado pelo WS-ECF", ex);
                }

            });
        }

        chain.processQueue();
    }

}
