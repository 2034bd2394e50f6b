/*
 * Owns the two background jobs of the ADF client: the periodic file-processing cycle and the
 * configuration-file watcher. Construction loads the processor configuration and then the local
 * ADF configuration, and the scheduling values come from the local one. When the watcher's topic
 * publishes new AdfConfigurationData, update lets the running cycle finish and then reschedules it
 * with the new timings. handleStopRequest stops both jobs, and the manager is handed to every
 * AdfFileProcessor as its monitor.
 */
package br.gov.to.sefaz.adf.process;

import br.gov.to.sefaz.adf.configuration.AdfConfigurationData;
import br.gov.to.sefaz.adf.configuration.AdfConfigurationFileWatcher;
import br.gov.to.sefaz.adf.configuration.AdfConfigurationLoader;
import br.gov.to.sefaz.adf.configuration.AdfConfigurationTopic;
import br.gov.to.sefaz.adf.configuration.ProcessorConfigurationLoader;
import br.gov.to.sefaz.adf.processor.AdfFileProcessor;
import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AdfProcessManager implements AdfProcessMonitor, Observer {
    
    private static final Logger LOGGER = LogManager.getLogger(AdfProcessManager.class);
    
    /**
     * Replaced on each start or restart. mainProcessFuture stays null until the first start, which
     * lets update ignore changes that arrive before then.
     */
    private ScheduledExecutorService executor;
    private ScheduledFuture<?> mainProcessFuture;
    private ExecutorService configFileWatcherExecutor;
    private Future<?> configFileWatcherFuture;
    
    public AdfProcessManager() throws AdfBusinessException {
        loadProcessorConfiguration();
        loadLocalConfiguration();
    }
    
    public void startFileProcessorManager() {
        executor = Executors.newSingleThreadScheduledExecutor();
        AdfConfigurationData config = AdfConfigurationLoader.getInstance().getConfigData();
        Long delay = config.getTempoEsperaInicio();
        Long period = config.getTempoEsperaCiclo();
        
        LOGGER.debug("Aguardando {} segundos para iniciar o processo ADF...", delay);
        
        Runnable task = new AdfFileProcessor(this);
        // With a fixed delay, the first cycle starts after tempoEsperaInicio seconds and each
        // later one starts tempoEsperaCiclo seconds after the previous one ends. For example,
        // values of 30 and 300 give a first run at 30 s and then a run 300 s after each run
        // finishes, so cycles never overlap.
        mainProcessFuture = executor.scheduleWithFixedDelay(task, delay, period, TimeUnit.SECONDS);
    }
    
    public void startConfigWatcher() {
        AdfConfigurationTopic.getInstance().subscribe(this);
        // The watcher gets its own single-thread executor, which stopping cancels and shuts down.
        configFileWatcherExecutor = Executors.newSingleThreadExecutor();
        configFileWatcherFuture = configFileWatcherExecutor.submit(new AdfConfigurationFileWatcher());
    }
    
    @Override
    public void handleStopRequest() {
        LOGGER.debug("Parando o processo do ADF...");
        // The watcher is cancelled first, so a restart already under way in update sees
        // isCancelled and does not schedule a new processor.
        configFileWatcherFuture.cancel(true);
        configFileWatcherExecutor.shutdownNow();
        mainProcessFuture.cancel(true);
        executor.shutdownNow();
        LOGGER.debug("Processo do ADF finalizado");
    }
    
    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof AdfConfigurationData && mainProcessFuture != null) {
            LOGGER.debug("Reiniciando processo ADF em função de modificação no arquivo de configuração");
            // This is shutdown, not shutdownNow: the current cycle completes but no new one
            // starts, and the loop polls every 5 seconds until that cycle has ended.
            executor.shutdown();
            
            try {
                while (!executor.isTerminated()) {
                    LOGGER.debug("Aguandando processo existente finalizar...");
                    Thread.sleep(TimeUnit.SECONDS.toMillis(5));
                }
            } catch (InterruptedException e) {
                // If interrupted, the wait ends. A stop request interrupts it when it cancels the
                // watcher, and then the processor is not restarted; the interrupt is kept so that
                // the watcher's thread ends too.
                LOGGER.warn("Thread sleep interrompida.", e);
                Thread.currentThread().interrupt();
            }
            
            // The new delay and period are read from the configuration again inside
            // startFileProcessorManager, which also builds a fresh executor.
            if (!configFileWatcherFuture.isCancelled()) {
                startFileProcessorManager();
            }
        }
    }
    
    private void loadLocalConfiguration() throws AdfBusinessException {
        AdfConfigurationLoader instance = AdfConfigurationLoader.getInstance();
        instance.load();
    }
    
    public void loadProcessorConfiguration() throws AdfBusinessException {
        ProcessorConfigurationLoader processorConfiguration = ProcessorConfigurationLoader.getInstance();
        processorConfiguration.load();
    }
    
}
