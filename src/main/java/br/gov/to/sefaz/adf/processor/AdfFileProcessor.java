/*
 * Runs one ADF cycle per call to run: it tags the thread's log context with a new GUID, reloads
 * the local configuration and then executes a fixed chain of synchronization tasks. The three file
 * processors are built once per instance and reused by every cycle, because the scheduler runs the
 * same instance repeatedly. The process monitor is only passed on to StartAdfUpdaterTask.
 * Exceptions end the cycle but are logged instead of rethrown.
 */
package br.gov.to.sefaz.adf.processor;

import br.gov.to.sefaz.adf.configuration.AdfConfigurationLoader;
import br.gov.to.sefaz.adf.log.LogUtil;
import br.gov.to.sefaz.adf.process.AdfProcessMonitor;
import br.gov.to.sefaz.adf.processor.file.FileProcessor;
import br.gov.to.sefaz.adf.processor.file.HistoricalRequisitoXxviFileProcessor;
import br.gov.to.sefaz.adf.processor.file.RequisitoXiFileProcessor;
import br.gov.to.sefaz.adf.processor.file.RequisitoXxviFileProcessor;
import br.gov.to.sefaz.adf.processor.task.sync.AdfTaskChain;
import br.gov.to.sefaz.adf.processor.task.sync.CheckAdfVersionTask;
import br.gov.to.sefaz.adf.processor.task.sync.CheckSendingStartDateUpdateTask;
import br.gov.to.sefaz.adf.processor.task.sync.ConfigTask;
import br.gov.to.sefaz.adf.processor.task.sync.ExecuteFileProcessorsTask;
import br.gov.to.sefaz.adf.processor.task.sync.FindFilesTask;
import br.gov.to.sefaz.adf.processor.task.sync.InitiateSessionTask;
import br.gov.to.sefaz.adf.processor.task.sync.ListPafFolderContentTask;
import br.gov.to.sefaz.adf.processor.task.sync.MonthlyOfflineConnectionCheckerTask;
import br.gov.to.sefaz.adf.processor.task.sync.RemoveProcessedFilesTask;
import br.gov.to.sefaz.adf.processor.task.sync.RetrieveSendingStartDateTask;
import br.gov.to.sefaz.adf.processor.task.sync.StartAdfUpdaterTask;
import br.gov.to.sefaz.adf.processor.task.sync.TerminateSessionTask;
import br.gov.to.sefaz.adf.processor.task.sync.UpdateAdfConfigFilesTask;
import br.gov.to.sefaz.adf.processor.task.sync.UpdateProcessorConfigFile;
import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.ThreadContext;

public class AdfFileProcessor implements Runnable {
    
    private static final String THREAD_NAME = "ADF_Processor_Thread";
    private static final Logger LOGGER = LogManager.getLogger(AdfFileProcessor.class);
    private final List<FileProcessor> processors;
    private final AdfProcessMonitor processMonitor;
    
    public AdfFileProcessor(AdfProcessMonitor processMonitor) {
        this.processMonitor = processMonitor;
        this.processors = configureProcessors();
    }
    
    @Override
    public void run() {
        // The GUID groups all log lines of this cycle. It is removed in finally, so the next cycle
        // on the same pooled thread gets a fresh one.
        ThreadContext.put(LogUtil.MDC_GUID, UUID.randomUUID().toString());
        // The executor's thread keeps this name after the run ends, so later log lines from it
        // carry it too.
        Thread.currentThread().setName(THREAD_NAME);
        
        LOGGER.debug("Executando ciclo ADF...");
        try {
            // Reloaded at the start of each cycle so that edits to the local configuration apply
            // without restarting the scheduler.
            AdfConfigurationLoader.getInstance().reloadLocalConfiguration();
            
            AdfTaskChain.create()
                .enqueue(new UpdateProcessorConfigFile()) // Atualiza o arquivo de configuração do processador
                .enqueue(new ConfigTask())
                .enqueue(new RetrieveSendingStartDateTask()) // Busca data de inicio do envio de arquivos
                .enqueue(new FindFilesTask())
                .enqueue(new ListPafFolderContentTask()) // Gera a listagem da pasta do PAF
                .enqueue(new InitiateSessionTask()) // Abre uma nova sessão de arquivos
                .enqueue(new MonthlyOfflineConnectionCheckerTask())
                .enqueue(new UpdateAdfConfigFilesTask()) // Atualiza arquivos de configuração
                .enqueue(new CheckAdfVersionTask())
                .enqueue(new StartAdfUpdaterTask(processMonitor)) // Inicia o processo de update do ADF
                .enqueue(new CheckSendingStartDateUpdateTask()) // Verifica se houve alteração da data inicial do envio
                .enqueue(new ExecuteFileProcessorsTask(getProcessors()))
                .enqueue(new RemoveProcessedFilesTask())
                .enqueue(new TerminateSessionTask()) // Fecha a sessão de arquivos
            .processQueue();
            
            LOGGER.debug("Ciclo ADF finalizado");
        } catch (AdfBusinessException e) {
            // Business failures are logged at the custom BUSINNESS level, which has FATAL's
            // intensity and so passes any threshold, and the exception is attached for its stack
            // trace.
            LOGGER.log(LogUtil.BUSINNESS, e.getMessage(), e);
        } catch (Exception e) {
            // Catching every Exception keeps run from throwing; with scheduleWithFixedDelay, a
            // thrown exception would suppress all later cycles.
            LOGGER.error(e.getMessage(), e);
        } finally {
            ThreadContext.clearAll();
        }
    }
    
    private List<FileProcessor> configureProcessors() {
        List<FileProcessor> processors = new ArrayList<>();
        // All three processors are handed to ExecuteFileProcessorsTask in every cycle.
        processors.add(new RequisitoXxviFileProcessor());
        processors.add(new HistoricalRequisitoXxviFileProcessor());
        processors.add(new RequisitoXiFileProcessor());
        return processors;
    }
    
    public List<FileProcessor> getProcessors() {
        // Returns the field itself, so callers share the same instances that run in each cycle.
        return processors;
    }
    
}
