package br.gov.to.sefaz.adf.processor.task;

import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;

import java.io.Serializable;

/**
 * Representa um passo/tarefa de processamento de arquivos
 *
 * @param <T> Dados gerenciados pela cadeia de passos de processamento
 * 
 */
public interface ProcessorTask<T extends Serializable> {

    /**
     * Processamento customizado do passo atual da cadeia de passos.
     *
     * @param chain Cadeia de passos atual
     * @param data Estado atual da cadeia de passos
     * @throws AdfBusinessException Disparada em caso de erro no processamento da cadeia
     */
    void process(TaskChain chain, T data) throws AdfBusinessException;
    
}
