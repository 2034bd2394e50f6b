/*
 * Sends the regular Requisito XXVI files held in stateData, then stores the creation time of the
 * last file sent as the last regular sending date. process logs a start message, compresses the
 * first N files, where N is the configured per-session maximum, and sends them through
 * sendRegularFiles with the sequence callback. It then logs each returned path and saves the date.
 * getFilesToCompressOffset is applied both when compressing and when saving the date, so both use
 * the same prefix as long as the configuration does not change between the calls.
 */
package br.gov.to.sefaz.adf.processor.file;

import br.gov.to.sefaz.adf.communication.session.Session;
import br.gov.to.sefaz.adf.configuration.AdfConfigurationData;
import br.gov.to.sefaz.adf.configuration.AdfConfigurationLoader;
import br.gov.to.sefaz.adf.configuration.ProcessorConfigurationData;
import br.gov.to.sefaz.adf.configuration.ProcessorConfigurationLoader;
import br.gov.to.sefaz.adf.processor.file.type.AdfSyncableFile;
import br.gov.to.sefaz.adf.processor.file.type.RequisitoXxviFile;
import br.gov.to.sefaz.adf.processor.task.sync.FileProcessorTasksStateData;
import br.gov.to.sefaz.adf.util.AdfVersion;
import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;
import br.gov.to.sefaz.adf.util.exception.AdfSystemException;
import br.gov.to.sefaz.adf.util.message.MessageType;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class RequisitoXxviFileProcessor extends AbstractFileProcessor {

    @Override
    public void process(FileProcessorTasksStateData stateData) throws AdfBusinessException {
        Session session = stateData.getSession();

        // StringUtils.isEmpty treats both null and "" as empty, so a session without an ID gets
        // the generic start message.
        if (StringUtils.isEmpty(session.getSessionData().getSessionId())) {
            logMessage(MessageType.CUSTOM_ECFMSG0031);
        } else {
            logMessage(MessageType.CUSTOM_ECFMSG0015, session.getSessionData().getSessionId(), AdfVersion.VERSION);
        }

        List<RequisitoXxviFile> filesToSend = stateData.getFilesToProcess();

        try {
            List<Path> compressedFiles = compressFilesTofilesToSend(filesToSend);
            List<Path> filesSent = session.sendRegularFiles(compressedFiles, stateData::incrementFileSequence);
            filesSent.forEach(file -> logMessage(MessageType.CUSTOM_ECFMSG0020, file.getFileName().toFile()));
            logMessage(MessageType.CUSTOM_ECFMSG0021);
            // Runs only if sending did not throw, and takes the date from the compressed prefix
            // rather than from the paths the session returned.
            saveLastSendingDate(filesToSend);
        } catch (IOException | URISyntaxException e) {
            throw new AdfSystemException(e);
        }
    }

    /**
     * Protected so the historical subclass can apply the same per-session limit before
     * compressing.
     */
    protected List<Path> compressFilesTofilesToSend(List<RequisitoXxviFile> filesToCompress) throws IOException, URISyntaxException {
        return doCompressFilesToSend(getFilesToCompressOffset(filesToCompress));
    }

    @Override
    protected Path translateToCompressedFileName(AdfSyncableFile file) {
        AdfConfigurationData configData = AdfConfigurationLoader.getInstance().getConfigData();
        return Paths.get(configData.getDiretorioArquivosComprimidos(), file.generateFileNameToSend());
    }

    private void saveLastSendingDate(List<RequisitoXxviFile> filesToSend) throws AdfBusinessException {
        List<RequisitoXxviFile> filesToCompressOffset = getFilesToCompressOffset(filesToSend);
        // With 10 files and a maximum of 4 the prefix ends at index 3. An empty prefix gives index
        // -1, so get throws.
        RequisitoXxviFile lastFileSent = filesToCompressOffset.get(filesToCompressOffset.size() - 1);

        ProcessorConfigurationLoader loader = ProcessorConfigurationLoader.getInstance();
        ProcessorConfigurationData currCfg = loader.getConfigData();

        currCfg.setDataUltimaRemessaNormal(lastFileSent.getCreationTime());
        // The modified configuration is written back through the loader, so the next run reads the
        // new date.
        loader.update(currCfg);
    }

    private List<RequisitoXxviFile> getFilesToCompressOffset(List<RequisitoXxviFile> filesToCompress) {
        AdfConfigurationData configData = AdfConfigurationLoader.getInstance().getConfigData();
        int filesPerSession = configData.getNumeroMaximoArquivosSessao();
        // Math.min keeps the end inside the list: with 7 files and a maximum of 5 this returns
        // indexes 0 to 4. A maximum of 0 gives an empty list, and a negative maximum makes subList
        // throw.
        return filesToCompress.subList(0, Math.min(filesPerSession, filesToCompress.size()));
    }

}
