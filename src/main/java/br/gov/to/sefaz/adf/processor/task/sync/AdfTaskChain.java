package br.gov.to.sefaz.adf.processor.task.sync;

import br.gov.to.sefaz.adf.processor.task.ProcessorTask;
import br.gov.to.sefaz.adf.processor.task.TaskChain;
import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Representa uma fila de tarefas de processamento.
 * Esta implementação está acoplada ao tipo específico de dado usado para manter 
 * o estado entre os passos de processamento desta fila de tarefas
 * 
 */
public final class AdfTaskChain implements TaskChain<FileProcessorTasksStateData> {

    /**
     * Steps run first in, first out. Each step is removed as it runs, so a chain can be processed
     * only once.
     */
    private final Queue<ProcessorTask<FileProcessorTasksStateData>> steps;
    /**
     * One state object is created per chain and handed to every step.
     */
    private final FileProcessorTasksStateData data;

    private AdfTaskChain() {
        this.steps = new LinkedList<>();
        this.data = new FileProcessorTasksStateData();
    }

    /**
     * Cria uma nova fila de tarefas
     * @return Nova fila de tarefas
     */
    public static AdfTaskChain create() {
        return new AdfTaskChain();
    }

    /**
     * Adiciona uma tarefa a fila de tarefas atual e retorna a própria fila de
     * tarefas
     * @param step Tarefa a ser adicionada na fila
     * @return Fila de tarefas atual
     */
    @Override
    public AdfTaskChain enqueue(ProcessorTask<FileProcessorTasksStateData> step) {
        this.addStep(step);
        return this;
    }

    /**
     * Executa o processamento da tarefa detentora do estado atual entre todos os passos de processamento
     * @throws AdfBusinessException Erro ocorrido durante o processamento da tarefa
     */
    @Override
    public void processQueue() throws AdfBusinessException {
        if (!steps.isEmpty()) {
            // Runs only the next step. The chain continues only if that step calls processQueue
            // itself, so any step can end the chain by not calling it. On an empty queue this
            // returns without doing anything.
            this.steps.poll().process(this, data);
        }
    }

    /**
     * Adiciona uma tarefa a fila de tarefas
     * @param step Tarefa a ser adicionada
     */
    private void addStep(ProcessorTask<FileProcessorTasksStateData> step) {
        this.steps.add(step);
    }

}
