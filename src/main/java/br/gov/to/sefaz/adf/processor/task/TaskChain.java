package br.gov.to.sefaz.adf.processor.task;

import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;

import java.io.Serializable;

/**
 * Uma cadeia de passos/tarefas de processamento de arquivo
 *
 * @param <T> Dados compartilhados entre os passos da cadeia
 * 
 */
public interface TaskChain<T extends Serializable> {

    /**
     * Adiciona um novo passo
     *
     * @param step Passo a ser adicionado
     * @return Cadeia de passos contendo o passo
     */
    TaskChain enqueue(ProcessorTask<T> step);

    /**
     * Processa o estado atual da cadeia
     *
     * @throws AdfBusinessException Disparada em caso de erro durante o processamento
     */
    void processQueue() throws AdfBusinessException;

}
