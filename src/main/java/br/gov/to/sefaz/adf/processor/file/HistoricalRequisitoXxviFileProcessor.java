/*
 * Sends the files for the extra historical periods listed in the session data. It reuses the
 * parent's compression and per-session limit but calls a different send method. getHistoricalFiles
 * returns an empty list when no periods are listed or the finder matches nothing; process then
 * returns without logging the start message. Otherwise it logs the session start, compresses and
 * sends the files, stores the returned paths on stateData and logs each one. Unlike the parent, it
 * does not update the last regular sending date.
 */
package br.gov.to.sefaz.adf.processor.file;

import br.gov.to.sefaz.adf.communication.session.Session;
import br.gov.to.sefaz.adf.communication.session.SessionData;
import br.gov.to.sefaz.adf.processor.file.type.RequisitoXxviFile;
import br.gov.to.sefaz.adf.processor.finder.FileFinder;
import br.gov.to.sefaz.adf.processor.finder.HistoricalRequisitoXxviFileFinder;
import br.gov.to.sefaz.adf.processor.task.sync.FileProcessorTasksStateData;
import br.gov.to.sefaz.adf.util.AdfVersion;
import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;
import br.gov.to.sefaz.adf.util.exception.AdfSystemException;
import br.gov.to.sefaz.adf.util.message.MessageType;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class HistoricalRequisitoXxviFileProcessor extends RequisitoXxviFileProcessor {

    private static final Logger LOGGER = LogManager.getLogger(HistoricalRequisitoXxviFileProcessor.class);

    @Override
    public void process(FileProcessorTasksStateData stateData) throws AdfBusinessException {
        LOGGER.debug("Verificando arquivos de período complementares.");
        List<RequisitoXxviFile> filesToProcess = getHistoricalFiles(stateData);

        if (CollectionUtils.isEmpty(filesToProcess)) {
            LOGGER.debug("Nenhum arquivo de período complementar encontrado para processamento.");
            return;
        }

        // Logged only after at least one historical file is found, so a run with no extra periods
        // leaves no business log entries.
        logMessage(MessageType.CUSTOM_ECFMSG0022, stateData.getSession().getSessionData().getSessionId(), AdfVersion.VERSION);

        try {
            LOGGER.debug("Processando arquivos de períodos complementares.");
            // Only the first files up to the configured per-session maximum are compressed: with 5
            // files and a maximum of 3, three zips are produced.
            List<Path> compressedFiles = compressFilesTofilesToSend(filesToProcess);
            // incrementFileSequence is passed as a callback, so the session decides when the
            // shared file sequence advances.
            List<Path> filesSent = stateData.getSession().sendHistoricalFiles(compressedFiles, stateData::incrementFileSequence);
            // Stores the paths the session reports as sent, which can differ from the compressed
            // list.
            stateData.setHistoricalProcessedFiles(filesSent);
            logFileSent(filesSent);
        } catch (IOException | URISyntaxException e) {
            // IO and URI errors are rethrown unchecked as AdfSystemException.
            throw new AdfSystemException(e);
        }
    }

    private void logFileSent(List<Path> filesSent) {
        // Writes one message per sent file, then one closing message.
        filesSent.forEach(file -> logMessage(MessageType.CUSTOM_ECFMSG0020, file.getFileName().toFile()));
        logMessage(MessageType.CUSTOM_ECFMSG0023);
    }

    private List<RequisitoXxviFile> getHistoricalFiles(FileProcessorTasksStateData stateData) throws AdfBusinessException {
        Session session = stateData.getSession();
        SessionData sessionData = session.getSessionData();

        // Returning early avoids building a finder when the session lists no extra periods.
        if (CollectionUtils.isEmpty(sessionData.getAdditionalHistFilesPeriods())) {
            return Collections.emptyList();
        }

        FileFinder<RequisitoXxviFile> finder = new HistoricalRequisitoXxviFileFinder(sessionData.getAdditionalHistFilesPeriods(), stateData.getRequisitoXxviFolderPath());
        return finder.findFilesToProcess();
    }

}
