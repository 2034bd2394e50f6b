package br.gov.to.sefaz.adf.processor.task.sync;

import br.gov.to.sefaz.adf.processor.file.type.RequisitoXxviFile;
import br.gov.to.sefaz.adf.processor.finder.RequisitoXxviFileFinder;
import br.gov.to.sefaz.adf.processor.task.ProcessorTask;
import br.gov.to.sefaz.adf.processor.task.TaskChain;
import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Esta classe será responsável pela localização dos arquivos RequisitoXxvi.
 *
 * 
 */
public class FindFilesTask implements ProcessorTask<FileProcessorTasksStateData> {

    private static final Logger LOGGER = LogManager.getLogger(FindFilesTask.class);

    /**
     * Pesquisa, no diretório dos arquivos RequisitoXxvi, os arquivos criados a
     * partir da última data de envio. Caso algum arquivo seja encontrado, ele é
     * armazenado nos dados da cadeia e a cadeia prossegue; caso contrário, a
     * cadeia é interrompida.
     *
     * @param chain Cadeia de tarefas atual
     * @param data Dados da cadeia de tarefas
     * @throws AdfBusinessException Disparado em caso de erro na localização das
     * pastas raízes dos arquivos do PAF
     */
    @Override
    public void process(TaskChain chain, FileProcessorTasksStateData data) throws AdfBusinessException {
        LOGGER.debug("Executando passo de pesquisa de arquivos criados partir de {}", data.getLastSendingDate());

        // Both values come from the shared state. The folder is set by ConfigTask.
        RequisitoXxviFileFinder fileFinder = new RequisitoXxviFileFinder(data.getLastSendingDate(), data.getRequisitoXxviFolderPath());
        List<RequisitoXxviFile> files = fileFinder.findFilesToProcess();
        // A null or empty result ends the chain quietly and leaves filesToProcess unchanged. Steps
        // after this one can therefore rely on at least one file being present.
        if (CollectionUtils.isNotEmpty(files)) {
            data.setFilesToProcess(files);
            chain.processQueue();
        }
    }

}
