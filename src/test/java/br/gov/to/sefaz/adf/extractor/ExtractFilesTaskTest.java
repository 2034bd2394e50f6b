/*
 * Runs ExtractFilesTask, a JavaFX task, on its own thread, taking files from the installation's
 * zip folder into a target folder, and checks what arrives. The source holds zips on both sides of
 * the start day (the first day of last year), the monthly log zip and an unrelated zip. The target
 * already holds one of them. The controller loads the config before the task runs.
 */
package br.gov.to.sefaz.adf.extractor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.gov.to.sefaz.adf.TestInstallation;
import br.gov.to.sefaz.adf.extractor.business.ExtractFilesTask;
import br.gov.to.sefaz.adf.extractor.business.FileExtractorController;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.application.Platform;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs on the JavaFX toolkit, which needs a display (Xvfb in CI).
 */
class ExtractFilesTaskTest {

    @TempDir
    Path root;

    @BeforeAll
    static void startToolkit() {
        // Starts the JavaFX platform once for the class; Platform.startup throws if the toolkit is
        // already running.
        Platform.startup(() -> { });
    }

    @Test
    void extractsTheRemessaZipsFromTheStartDayOnTheLogsAndTheConfigNotYetInTheTarget() throws Exception {
        TestInstallation installation = new TestInstallation(root);
        LocalDate startDay = LocalDate.now().minusYears(1).with(TemporalAdjusters.firstDayOfYear());
        String ecf = "." + TestInstallation.ECF + ".zip";
        String onStartDay = "123456789." + startDay.format(DateTimeFormatter.BASIC_ISO_DATE) + ".0001.11" + ecf;
        String beforeStartDay = "123456789." + startDay.minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE)
                + ".0001.26" + ecf;
        for (String name : List.of(onStartDay, beforeStartDay, "123456789.20261215.0001.26" + ecf,
                "123456789.20261216.0001.26" + ecf, "ADF_123456789.202612.0001.zip", "outro.zip")) {
            Files.writeString(installation.zip.resolve(name), "origem");
        }
        Path target = Files.createDirectories(root.resolve("pendrive/ADF"));
        // This file must keep its content, as checked below.
        Files.writeString(target.resolve("123456789.20261216.0001.26" + ecf), "já extraído");
        FileExtractorController controller = new FileExtractorController();
        controller.loadAdfConfig();

        ExtractFilesTask task = new ExtractFilesTask(target.toString(), controller);
        new Thread(task).start();
        // Task is a FutureTask, so get waits for the run to end or fails after 20 seconds.
        task.get(20, TimeUnit.SECONDS);

        // The zip dated the day before the start day and outro.zip stay behind. The config arrives
        // as 123456789.0000000000.0001.json with the same content.
        assertEquals(Set.of(onStartDay, "123456789.20261215.0001.26" + ecf, "123456789.20261216.0001.26" + ecf,
                "ADF_123456789.202612.0001.zip", "123456789.0000000000.0001.json"), names(target));
        assertEquals("já extraído", Files.readString(target.resolve("123456789.20261216.0001.26" + ecf)));
        assertEquals(Files.readString(root.resolve("cdf-config.json")),
                Files.readString(target.resolve("123456789.0000000000.0001.json")));
        CompletableFuture<String> progress = new CompletableFuture<>();
        // Progress values are updated on the FX application thread, so they are read there through
        // runLater and handed back by a future.
        Platform.runLater(() -> progress.complete((long) task.getWorkDone() + " de " + (long) task.getTotalWork()));
        assertEquals("4 de 4", progress.get(5, TimeUnit.SECONDS));
    }

    private static Set<String> names(Path folder) throws Exception {
        try (Stream<Path> files = Files.list(folder)) {
            return files.map(file -> file.getFileName().toString()).collect(Collectors.toSet());
        }
    }
}
