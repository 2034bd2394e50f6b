package br.gov.to.sefaz.adf.processor.task.sync;

import br.gov.to.sefaz.adf.communication.session.OfflineSession;
import br.gov.to.sefaz.adf.configuration.AdfConfigurationData;
import br.gov.to.sefaz.adf.configuration.AdfConfigurationLoader;
import br.gov.to.sefaz.adf.configuration.ProcessorConfigurationData;
import br.gov.to.sefaz.adf.configuration.ProcessorConfigurationLoader;
import br.gov.to.sefaz.adf.processor.task.ProcessorTask;
import br.gov.to.sefaz.adf.processor.task.TaskChain;
import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;

import java.time.LocalDate;

/**
 * Tarefa de verificação mensal de conectividade com o servidor de comunicação do WS-ECF
 */
public class MonthlyOfflineConnectionCheckerTask implements ProcessorTask<FileProcessorTasksStateData> {

    @Override
    public void process(TaskChain chain, FileProcessorTasksStateData data) throws AdfBusinessException {
        // Only offline sessions are checked. Other sessions go straight to the next step.
        if (data.getSession() instanceof OfflineSession) {

            ProcessorConfigurationData processorConfig = ProcessorConfigurationLoader.getInstance().getConfigData();

            OfflineSession session = (OfflineSession) data.getSession();

            if (shouldCheckInternetConectivity(processorConfig) && session.canConnect()) {
                this.terminateSession(data);
            }

            // Records today even when no check ran, so within one month only the first offline run
            // can trigger a check.
            this.updateProcessorConfig(processorConfig);
        }

        chain.processQueue();
    }

    /**
     * Executa o processamento da fila de tarefas de encerramento da sessão
     * offline com o WS-ECF
     *
     * @param data Dados compartilhados da sessão offline atual
     * @throws AdfBusinessException
     */
    private void terminateSession(FileProcessorTasksStateData data) throws AdfBusinessException {
        AdfConfigurationLoader configLoader = AdfConfigurationLoader.getInstance();

        AdfConfigurationData configData = configLoader.getConfigData();
        configData.setUsaInternet(true);
        configLoader.updateConfiguration(configData);

        // Runs the termination on a new, empty chain, so any call it makes to processQueue returns
        // at once. This chain then carries on below with the same data.
        new TerminateSessionTask().process(AdfTaskChain.create(), data);
    }

    /**
     * Atualiza a última data de verificação de conectividade com o WS-ECF
     *
     * @param processorConfig Configuração do estado do processador
     * @throws AdfBusinessException Disparada em caso de erro de atualização das
     * configurações
     */
    private void updateProcessorConfig(ProcessorConfigurationData processorConfig) throws AdfBusinessException {
        processorConfig.setLastConectivityCheckDate(LocalDate.now());
        ProcessorConfigurationLoader.getInstance().update(processorConfig);
    }

    /**
     * Indica se a verificação de conectividade deve ser feita, ou seja, se o
     * mês atual é posterior ao mês da última verificação registrada
     *
     * @param processorConfig Configuração do estado do processador
     * @return True se a verificação deve ser feita, senão false
     */
    private boolean shouldCheckInternetConectivity(ProcessorConfigurationData processorConfig) {
        boolean shouldCheckConnectivity = false;

        LocalDate now = LocalDate.now();
        LocalDate lastCheckDate = processorConfig.getLastConectivityCheckDate();

        // The last check date must not be null. The month difference ignores the day: a last check
        // in month 3 and now in month 4 gives 1 and a check, even one day apart. A later year
        // always checks, for example going from month 12 to month 1.
        long diff = now.getMonthValue() - lastCheckDate.getMonthValue();

        if (now.getYear() > lastCheckDate.getYear()
                || (diff >= 1 && now.getYear() >= lastCheckDate.getYear())) {
            shouldCheckConnectivity = true;
        }

        return shouldCheckConnectivity;
    }

}
