/*
 * Sends a single Requisito XI file. getRequisitoXiFile builds it from the configured folder and
 * file name. It takes the ECF identification code and manufacturing number from the first
 * Requisito XXVI file in stateData, so that list must not be empty. The file is zipped into the
 * configured compressed-files directory under its generated name and passed to
 * sendRequisitoXiFiles. A missing file, or an IO or URI error, ends the call with
 * AdfSystemException.
 */
package br.gov.to.sefaz.adf.processor.file;

import br.gov.to.sefaz.adf.configuration.AdfConfigurationData;
import br.gov.to.sefaz.adf.configuration.AdfConfigurationLoader;
import br.gov.to.sefaz.adf.processor.file.type.AdfSyncableFile;
import br.gov.to.sefaz.adf.processor.file.type.RequisitoXiFile;
import br.gov.to.sefaz.adf.processor.file.type.RequisitoXxviFile;
import br.gov.to.sefaz.adf.processor.task.sync.FileProcessorTasksStateData;
import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;
import br.gov.to.sefaz.adf.util.exception.AdfSystemException;
import br.gov.to.sefaz.adf.util.message.MessageType;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RequisitoXiFileProcessor extends AbstractFileProcessor {

    private static final Logger LOGGER = LogManager.getLogger(RequisitoXiFileProcessor.class);

    @Override
    public void process(FileProcessorTasksStateData stateData) throws AdfBusinessException {
        LOGGER.debug("Verificando arquivos Requisito XI");
        List<RequisitoXiFile> filesToProcess = new ArrayList<>();
        // The single file is wrapped in a list because both the compression helper and the send
        // call take lists.
        filesToProcess.add(getRequisitoXiFile(stateData));

        try {
            LOGGER.debug("Processando arquivos Requisito XI");
            List<Path> compressedFiles = doCompressFilesToSend(filesToProcess);
            stateData.getSession().sendRequisitoXiFiles(compressedFiles);
            // Logged only after the send returns without an exception.
            logMessage(MessageType.CUSTOM_ECFMSG0024);
        } catch (IOException | URISyntaxException e) {
            throw new AdfSystemException(e);
        }
    }

    private RequisitoXiFile getRequisitoXiFile(FileProcessorTasksStateData stateData) throws AdfBusinessException {
        Path fileXi = Paths.get(stateData.getRequisitoXiFolderPath(), stateData.getRequisitoXiFileName());

        // Checked before the XXVI list is read, so a missing XI file fails with its full path in
        // the ECFMSG0014 message.
        if (!fileXi.toFile().exists()) {
            throw new AdfSystemException(MessageType.ECFMSG0014, fileXi.toString());
        }

        // get(0) throws IndexOutOfBoundsException when no XXVI files were collected for this run.
        RequisitoXxviFile requisitoXxviFile = stateData.getFilesToProcess().get(0);
        return new RequisitoXiFile(fileXi, requisitoXxviFile.getCodigoNacionalIdentificacaoEcf(), requisitoXxviFile.getNumeroFabricacaoEcf());
    }

    @Override
    protected Path translateToCompressedFileName(AdfSyncableFile file) {
        // The configuration is read on every call, so a changed compressed-files directory takes
        // effect on the next file.
        AdfConfigurationData configData = AdfConfigurationLoader.getInstance().getConfigData();
        return Paths.get(configData.getDiretorioArquivosComprimidos(), file.generateFileNameToSend());
    }

}
