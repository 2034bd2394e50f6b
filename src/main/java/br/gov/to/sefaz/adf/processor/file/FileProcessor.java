package br.gov.to.sefaz.adf.processor.file;

import br.gov.to.sefaz.adf.processor.task.sync.FileProcessorTasksStateData;
import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;

/**
 * Implementations compress the files for one sync run and then send them.
 */
public interface FileProcessor {

    /**
     * Executa o processamento de arquivos para o envio, realizado compactacao e envio.
     *
     * @throws br.gov.to.sefaz.adf.util.exception.AdfBusinessException
     */
    public void process(FileProcessorTasksStateData stateData) throws AdfBusinessException;

}
