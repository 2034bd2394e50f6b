/*
 * Performs one update of the ADF client on the updater thread through UpdaterTaskChain: it
 * configures the update from the four version and path values, backs up the old client, copies in
 * the new one and starts the client. Whether the update succeeds or fails, finally calls
 * handleStopRequest on the monitor and clears the log context.
 */
package br.gov.to.sefaz.adf.processor;

import br.gov.to.sefaz.adf.log.LogUtil;
import br.gov.to.sefaz.adf.process.AdfProcessMonitor;
import br.gov.to.sefaz.adf.processor.task.updater.BackupOldAdfClientVersionTask;
import br.gov.to.sefaz.adf.processor.task.updater.ConfigUpdaterTask;
import br.gov.to.sefaz.adf.processor.task.updater.CopyNewAdfClientVersionTask;
import br.gov.to.sefaz.adf.processor.task.updater.StartAdfClientTask;
import br.gov.to.sefaz.adf.processor.task.updater.UpdaterTaskChain;

import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.ThreadContext;

public class AdfUpdaterProcessor implements Runnable {
    
    private static final String THREAD_NAME = "ADF_Updater_Thread";
    private static final Logger LOGGER = LogManager.getLogger(AdfUpdaterProcessor.class);
    
    private final AdfProcessMonitor processMonitor;
    private final String currentVersion;
    private final String currentInstalledJar;
    private final String newVersion;
    private final String downloadedJarPath;
    
    public AdfUpdaterProcessor(AdfProcessMonitor processMonitor, String currentVersion, String currentInstalledJar, String newVersion, String downloadedJarPath) {
        this.processMonitor = processMonitor;
        this.currentVersion = currentVersion;
        this.currentInstalledJar = currentInstalledJar;
        this.newVersion = newVersion;
        this.downloadedJarPath = downloadedJarPath;
    }
    
    @Override
    public void run() {
        ThreadContext.put(LogUtil.MDC_GUID, UUID.randomUUID().toString());
        Thread.currentThread().setName(THREAD_NAME);
        
        LOGGER.debug("Executando atualização do ADF...");
        try {
            UpdaterTaskChain.create()
                .enqueue(new ConfigUpdaterTask(currentVersion, currentInstalledJar, newVersion, downloadedJarPath))
                .enqueue(new BackupOldAdfClientVersionTask())
                .enqueue(new CopyNewAdfClientVersionTask())
                .enqueue(new StartAdfClientTask())
            .processQueue();
            
            LOGGER.debug("Atualização do ADF finalizada");
        } catch (Exception e) {
            // Any Exception is logged at error level and not rethrown, so run ends normally and
            // the stop request in finally still runs.
            LOGGER.error(e.getMessage(), e);
        } finally {
            // With AdfUpdaterManager as the monitor, this cancels the very future that is running
            // this code and shuts down its executor, which interrupts the current thread. The
            // ThreadContext cleanup that follows is plain code and still executes.
            processMonitor.handleStopRequest();
            ThreadContext.clearAll();
        }
    }
    
}
