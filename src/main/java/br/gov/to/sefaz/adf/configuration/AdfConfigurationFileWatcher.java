/*
 * Watches the folder of the ADF configuration file. When that file is modified and is not empty,
 * it reloads and revalidates the file through the loader singleton, then passes the new data to
 * the configuration topic's subscribers. It is meant to run on its own thread, where run blocks
 * waiting for events until the thread is interrupted or the folder can no longer be watched.
 * Writes made by AdfConfigurationLoader.updateConfiguration go to the same file, so they also
 * cause a reload.
 */
package br.gov.to.sefaz.adf.configuration;

import br.gov.to.sefaz.adf.log.LogUtil;
import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AdfConfigurationFileWatcher implements Runnable {

    private static final String THREAD_NAME = "ADF_Configuration_Monitor";

    private static final Logger LOGGER = LogManager.getLogger(AdfConfigurationFileWatcher.class);

    public AdfConfigurationFileWatcher() {
        LOGGER.debug("Iniciando monitor do arquivo de configurações do ADF...");
    }

    @Override
    public void run() {

        // Renames whichever thread runs this, so log lines from the loop carry the monitor's name.
        Thread.currentThread().setName(THREAD_NAME);

        // The watch service is closed when the thread ends.
        try (WatchService watcher = FileSystems.getDefault().newWatchService()) {

            File configFile = AdfConfigurationLoader.getInstance().getConfigurationFile();
            // The watch service registers folders, not files, so the parent folder is watched and
            // events are filtered by file name in checkEvent.
            Path dir = configFile.getParentFile().toPath();
            LOGGER.debug("Registrando watcher para modificações no diretório " + dir.toString());
            dir.register(watcher, StandardWatchEventKinds.ENTRY_MODIFY);

            WatchKey key;
            // take blocks until an event arrives. The loop ends when reset returns false, which
            // happens once the key is no longer valid, such as when the folder is gone.
            do {

                key = watcher.take();

                List<WatchEvent<?>> events = key.pollEvents();
                for (WatchEvent<?> event: events) {
                    WatchEvent<Path> e = (WatchEvent<Path>) event;
                    WatchEvent.Kind<Path> kind = (WatchEvent.Kind<Path>) event.kind();

                    try {
                        checkEvent(configFile, e, kind);
                    } catch (AdfBusinessException ex) {
                        // A reload that fails validation or parsing is logged, and watching goes
                        // on, so a later correction of the file is picked up.
                        LOGGER.log(LogUtil.BUSINNESS, ex.getMessage());
                    }
                }

            } while (key.reset());

        } catch(InterruptedException e) {
            LOGGER.debug("Thread AdfConfigurationFileWatcher finalizado.");
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
        }

    }

    private void checkEvent(File configFile, WatchEvent<Path> e, WatchEvent.Kind<Path> kind) throws AdfBusinessException {
        // Events carry only the file name relative to the watched folder, hence the name
        // comparison. A zero-length file is skipped so the loader does not parse an empty file,
        // for example one just truncated by updateConfiguration before its content is written.
        if (kind == StandardWatchEventKinds.ENTRY_MODIFY &&
                e.context().toString().equals(configFile.getName()) &&
                configFile.length() > 0L) {

            LOGGER.debug(String.format("Arquivo de configuração %s modificado. Recarregando configurações", e.context().toString()));

            AdfConfigurationLoader loader = AdfConfigurationLoader.getInstance();
            loader.reloadLocalConfiguration();

            AdfConfigurationTopic topic = AdfConfigurationTopic.getInstance();
            topic.notifySubscribers(loader.getConfigData());
        }
    }

}
