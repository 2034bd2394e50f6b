package br.gov.to.sefaz.adf.processor.task.sync;

import br.gov.to.sefaz.adf.configuration.AdfConfigurationData;
import br.gov.to.sefaz.adf.configuration.AdfConfigurationLoader;
import br.gov.to.sefaz.adf.processor.task.ProcessorTask;
import br.gov.to.sefaz.adf.processor.task.TaskChain;
import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;

import java.time.LocalDateTime;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Esta classe cria uma nova tarefa para executar a verificação da data de início
 * da remessa normal. Caso o servidor informe uma nova data, as configurações
 * locais são atualizadas e a cadeia de tarefas é interrompida.
 *
 * 
 */
public class CheckSendingStartDateUpdateTask implements ProcessorTask<FileProcessorTasksStateData> {

    private static final Logger LOGGER = LogManager.getLogger(CheckSendingStartDateUpdateTask.class);

    @Override
    public void process(TaskChain chain, FileProcessorTasksStateData data) throws AdfBusinessException {

        AdfConfigurationData configData = AdfConfigurationLoader.getInstance().getConfigData();
        LocalDateTime dtInicio = data.getSession().getSessionData().getSendingStartDate();

        LOGGER.debug("Verificando modificações na data de início de remessa normal.");

        // The stored date must not be null. A null date from the server counts as different and is
        // written to the configuration.
        if (configData.getDataInicioRemessaNormal().equals(dtInicio)) {
            chain.processQueue();
        } else {
            LOGGER.debug("Nova data de inicio de remessa normal recebida do servidor. Atualizando configurações locais.");
            // On a change the configuration is updated and processQueue is not called, so the
            // remaining steps are skipped in this run.
            configData.setDataInicioRemessaNormal(dtInicio);
            AdfConfigurationLoader.getInstance().updateConfiguration(configData);
        }
    }
}
