/*
 * Runs a fixed list of file processors over the chain's shared state, then hands control to the
 * next queued task.
 */
package br.gov.to.sefaz.adf.processor.task.sync;

import br.gov.to.sefaz.adf.processor.file.FileProcessor;
import br.gov.to.sefaz.adf.processor.task.ProcessorTask;
import br.gov.to.sefaz.adf.processor.task.TaskChain;
import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;

import java.util.List;

/**
 * Tarefa responsável por executar, em ordem, cada processador de arquivos
 * informado sobre o estado atual da cadeia de tarefas
 * 
 */
public class ExecuteFileProcessorsTask implements ProcessorTask<FileProcessorTasksStateData> {

    private final List<FileProcessor> processors;

    public ExecuteFileProcessorsTask(List<FileProcessor> processors) {
        this.processors = processors;
    }

    @Override
    public void process(TaskChain chain, FileProcessorTasksStateData data) throws AdfBusinessException {
        for (FileProcessor processor : getProcessors()) {
            // Processors run in list order on the same data object, so each sees what earlier ones
            // stored; an exception from any one ends the loop and skips the rest of the chain.
            processor.process(data);
        }

        chain.processQueue();
    }

    private List<FileProcessor> getProcessors() {
        return this.processors;
    }

}
