/*
 * Closes the server session by zipping the local log and passing the archive to the session's
 * terminate call. The log file sits in the working directory and is named from the state
 * registration and ECF sequence in the ADF configuration. The archive goes to the configured
 * compressed-files directory, under the name the log file generates for sending.
 */
package br.gov.to.sefaz.adf.processor.task.sync;

import br.gov.to.sefaz.adf.configuration.AdfConfigurationData;
import br.gov.to.sefaz.adf.configuration.AdfConfigurationLoader;
import br.gov.to.sefaz.adf.processor.file.type.LogFile;
import br.gov.to.sefaz.adf.processor.task.ProcessorTask;
import br.gov.to.sefaz.adf.processor.task.TaskChain;
import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;
import br.gov.to.sefaz.adf.util.exception.AdfSystemException;
import br.gov.to.sefaz.adf.util.file.ZipUtil;
import br.gov.to.sefaz.adf.util.message.MessageType;
import br.gov.to.sefaz.adf.util.type.InscricaoEstadual;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Classe responsável por finalizar a sessão. Nessa classe o ADF cria o arquivo compactado do log e
 * invoca o método <b>terminate</b> da sessão com esse arquivo.
 */
public class TerminateSessionTask implements ProcessorTask<FileProcessorTasksStateData> {

	private static final Logger LOGGER = LogManager.getLogger(TerminateSessionTask.class);

	@Override
	public void process(final TaskChain chain, final FileProcessorTasksStateData data) throws AdfBusinessException {
		LOGGER.debug("Executando tarefa de finalização de sessão");

		final AdfConfigurationData configData = AdfConfigurationLoader.getInstance().getConfigData();
		final LogFile logFile = new LogFile(Paths.get(System.getProperty("user.dir")),
				InscricaoEstadual.from(configData.getInscricaoEstadual()), configData.getSequencialEcf());
		final Path compressedFile = Paths.get(configData.getDiretorioArquivosComprimidos(), logFile.generateFileNameToSend());
		// The entry inside the archive keeps the archive's base name but takes the log's
		// extension; for example, an archive abc.zip with extension log gets the entry abc.log.
		final String internalFileName = String.format("%s.%s", FilenameUtils.getBaseName(compressedFile.toString()),
				logFile.getExtension());

		try {
			// If zipping fails, the exception leaves the method before terminate is called, so the
			// session is not closed and the chain stops.
			ZipUtil.createCompressedFileToSend(compressedFile, logFile.getPath(), internalFileName);
		} catch (URISyntaxException | IOException e) {
			throw new AdfSystemException(MessageType.CUSTOM_ECFMSG0028, e);
		}

		// Terminate runs only after the archive has been written, since it receives the archive's
		// path.
		data.getSession().terminate(compressedFile);
		chain.processQueue();
	}
}
