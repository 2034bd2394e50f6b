package br.gov.to.sefaz.adf.processor.task.sync;

import br.gov.to.sefaz.adf.processor.task.ProcessorTask;
import br.gov.to.sefaz.adf.processor.task.TaskChain;
import br.gov.to.sefaz.adf.util.AdfVersion;
import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Esta classe é responsável por realizar as verificações da versão local do
 * ADF com a retornada pelo servidor de comunicação. Acessa o WS Client para
 * executar o download da nova versão do ADF.
 *
 * 
 */
public class CheckAdfVersionTask implements ProcessorTask<FileProcessorTasksStateData> {

    private static final Logger LOGGER = LogManager.getLogger(CheckAdfVersionTask.class);

    /**
     * Este metodo executa a verificação da versão local com a informação
     * retornado pelo servidor. No identificado disponibilidade de uma nova
     * versão será executado o download da nova versão do arquivo.
     *
     * @param chain Cadeia de tarefas atual
     * @param data Contexto da sessão atual
     * @throws AdfBusinessException Disparado em caso de erro executando a sessão
     * com o WS-ECF
     */
    @Override
    public void process(TaskChain chain, FileProcessorTasksStateData data) throws AdfBusinessException {
        final String serverAdfVersion = data.getSession().getSessionData().getServerAdfVersion();

        LOGGER.debug("Executando verificação de versão local do ADF com o servidor. "
                + "Versão Local: {}; Versão Servidor: {}", AdfVersion.VERSION, serverAdfVersion);

        // This is an exact string comparison. Any difference, including a null server value,
        // triggers the download. It needs a session already stored in data.
        if (!AdfVersion.VERSION.equals(serverAdfVersion)) {

            LOGGER.debug("Versão {} ADF disponível. Executando download...", serverAdfVersion);

            data.getSession().downloadLastVersion();

            LOGGER.debug("Download da versão {} finalizada com sucesso e armazenada em {}",
                    serverAdfVersion, data.getSession().getSessionData().getDownloadedFilePath());
        }

        // Continues whether or not a download happened. An exception from the download stops the
        // chain before this point.
        chain.processQueue();
    }

}
