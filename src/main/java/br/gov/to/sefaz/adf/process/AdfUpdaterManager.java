/*
 * Runs a single AdfUpdaterProcessor on its own single-thread executor and passes itself as the
 * monitor. The processor's finally block therefore calls handleStopRequest, and the executor is
 * shut down once the update ends.
 */
package br.gov.to.sefaz.adf.process;

import br.gov.to.sefaz.adf.processor.AdfUpdaterProcessor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AdfUpdaterManager implements AdfProcessMonitor {
    
    private final ExecutorService executor;
    private final String currentVersion;
    private final String currentVersionName;
    private final String newVersion;
    private final String downloadedJarPath;
    private Future<?> future;
    
    public AdfUpdaterManager(String currentVersion, String currentVersionName, String newVersion, String downloadedJarPath) {
        this.currentVersion = currentVersion;
        this.currentVersionName = currentVersionName;
        this.newVersion = newVersion;
        this.downloadedJarPath = downloadedJarPath;
        this.executor = Executors.newSingleThreadExecutor();
    }
    
    public void startUpdateProcess() {
        // currentVersionName is passed as the processor's currentInstalledJar argument.
        AdfUpdaterProcessor processor = new AdfUpdaterProcessor(this, currentVersion, currentVersionName, newVersion, downloadedJarPath);
        future = executor.submit(processor);
    }
    
    @Override
    public void handleStopRequest() {
        // future is assigned only in startUpdateProcess, which therefore has to run first.
        future.cancel(true);
        executor.shutdownNow();
    }
    
}
