package br.gov.to.sefaz.adf.processor.task.sync;

import br.gov.to.sefaz.adf.configuration.AdfConfigurationData;
import br.gov.to.sefaz.adf.configuration.AdfConfigurationLoader;
import br.gov.to.sefaz.adf.processor.task.ProcessorTask;
import br.gov.to.sefaz.adf.processor.task.TaskChain;
import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Reponsável por realizar a configuração da cadeia de tarefas atual. Nesta 
 * implementação ela recupera os dados configurados para as definições dos 
 * diretórios dos arquivos RequisitoXxvi e RequisitoXi .
 * As informações processadas aqui serão armazenadas no objeto compartilhado
 * entre as tarefas da cadeia.
 * 
 * 
 */
public class ConfigTask implements ProcessorTask<FileProcessorTasksStateData> {

    private static final Logger LOGGER = LogManager.getLogger(ConfigTask.class);

    @Override
    public void process(TaskChain chain, FileProcessorTasksStateData data) throws AdfBusinessException {
        LOGGER.debug("Executando tarefa de configuração da cadeia de processador de tarefas do ADF");
        
        final AdfConfigurationData configData = AdfConfigurationLoader.getInstance().getConfigData();
        
        // Copies the configured folders and file name into the shared state. FindFilesTask reads
        // the RequisitoXxvi folder from here, so this step has to be enqueued before it.
        data.setRequisitoXxviFolderPath(configData.getDiretorioRequisitoXxvi());
        data.setRequisitoXiFolderPath(configData.getDiretorioRequisitoXi());
        data.setRequisitoXiFileName(configData.getNomeArquivoRequisitoXi());
        
        chain.processQueue(); 
    }
    
}
