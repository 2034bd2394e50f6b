/*
 * Runs offline cycles of AdfFileProcessor on a temporary installation. Checks the zips left in the
 * zip folder, the stored last sending time, and how the next cycle continues from it. One test
 * calls RequisitoXxviFileFinder directly to show which XXVI files qualify. Another starts the
 * manager's schedule and config watcher to check that editing cdf-config.json restarts it. TODAY
 * and MONTH are the current yyyyMMdd and yyyyMM that the daily and monthly zip names carry.
 */
package br.gov.to.sefaz.adf.processor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.gov.to.sefaz.adf.TestInstallation;
import br.gov.to.sefaz.adf.process.AdfProcessManager;
import br.gov.to.sefaz.adf.processor.file.type.RequisitoXxviFile;
import br.gov.to.sefaz.adf.processor.finder.RequisitoXxviFileFinder;
import br.gov.to.sefaz.adf.util.file.FileUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AdfFileProcessorOfflineTest {

    private static final String TODAY = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
    private static final String MONTH = TODAY.substring(0, 6);

    @TempDir
    Path root;

    private TestInstallation installation;

    @BeforeEach
    void setUp() throws Exception {
        installation = new TestInstallation(root);
    }

    @Test
    void aCycleZipsTheNewFilesTheRequisitoXiFileThePafListingAndTheLogOnlyOnce() throws Exception {
        installation.newXxviFile("15122026");
        installation.newXxviFile("16122026");
        Path last = installation.newXxviFile("17122026");
        // This name lacks the ECF-plus-date pattern, and no zip is expected for it.
        Files.writeString(installation.xxvi.resolve("outro.txt"), "fora do padrão");
        AdfProcessManager manager = new AdfProcessManager();

        new AdfFileProcessor(manager).run();

        // Expected: one .26. zip per XXVI file, today's .11. and .99. zips, and the monthly log
        // zip.
        assertEquals(new TreeSet<>(List.of(
                "123456789.20261215.0001.26." + TestInstallation.ECF + ".zip",
                "123456789.20261216.0001.26." + TestInstallation.ECF + ".zip",
                "123456789.20261217.0001.26." + TestInstallation.ECF + ".zip",
                "123456789." + TODAY + ".0001.11." + TestInstallation.ECF + ".zip",
                "123456789." + TODAY + ".0001.99." + TestInstallation.ECF + ".zip",
                "ADF_123456789." + MONTH + ".0001.zip")), zipped());
        // The stored last sending time is the creation time of the newest file sent.
        assertEquals(FileUtil.getCreationTime(last),
                installation.readProcessorConfig().getDataUltimaRemessaNormal());

        deleteZips();
        // After the zips are deleted, a second cycle makes none: there are no new XXVI files, and
        // the other zips are not made again.
        new AdfFileProcessor(manager).run();
        assertEquals(Set.of(), zipped());
    }

    @Test
    void aCycleZipsAtMostTheSessionCapAndTheNextCycleGoesOnFromThere() throws Exception {
        // a config without the internet flag runs offline
        installation.config.remove("usaInternet");
        // Caps the session at two files, so the first cycle takes the two oldest by creation time.
        installation.config.put("numeroMaximoArquivosSessao", 2);
        installation.writeConfig();
        installation.newXxviFile("15122026");
        Path second = installation.newXxviFile("16122026");
        installation.newXxviFile("17122026");
        AdfProcessManager manager = new AdfProcessManager();

        new AdfFileProcessor(manager).run();
        assertEquals(Set.of("123456789.20261215.0001.26." + TestInstallation.ECF + ".zip",
                "123456789.20261216.0001.26." + TestInstallation.ECF + ".zip"), zipped(".26."));
        assertEquals(FileUtil.getCreationTime(second),
                installation.readProcessorConfig().getDataUltimaRemessaNormal());

        deleteZips();
        new AdfFileProcessor(manager).run();
        // The next cycle starts after the stored time and takes only the third file.
        assertEquals(Set.of("123456789.20261217.0001.26." + TestInstallation.ECF + ".zip"), zipped(".26."));
    }

    @Test
    void theFinderTakesWellNamedFilesCreatedAfterTheLastSending() throws Exception {
        Path first = installation.newXxviFile("15122026");
        installation.newXxviFile("16122026");
        // Not taken by the finder: a wrong extension, a short date, a hyphen in the ECF part, and
        // a file in a subfolder.
        Files.writeString(installation.xxvi.resolve("ABC1231234567890123416122026.zip"), "x");
        Files.writeString(installation.xxvi.resolve("ABC12312345678901234161220.txt"), "x");
        Files.writeString(installation.xxvi.resolve("AB-1231234567890123416122026.txt"), "x");
        Files.createDirectories(installation.xxvi.resolve("sub"))
                .resolve("ABC1231234567890123417122026.txt").toFile().createNewFile();

        // Starting at the first file's own creation time excludes that file, leaving only
        // 16122026.
        List<String> found = new RequisitoXxviFileFinder(FileUtil.getCreationTime(first),
                installation.xxvi.toString()).findFilesToProcess().stream()
                .map(file -> file.getPath().getFileName().toString()).collect(Collectors.toList());

        assertEquals(List.of(TestInstallation.ECF + "16122026.txt"), found);
        // One nanosecond earlier both files qualify, returned oldest first.
        List<RequisitoXxviFile> beforeTheFirst = new RequisitoXxviFileFinder(
                FileUtil.getCreationTime(first).minusNanos(1), installation.xxvi.toString()).findFilesToProcess();
        assertEquals(2, beforeTheFirst.size());
        assertTrue(beforeTheFirst.get(0).getCreationTime().isBefore(beforeTheFirst.get(1).getCreationTime()));
    }

    @Test
    void anEditOfTheConfigRestartsTheScheduleWithTheNewValues() throws Exception {
        // A one-hour start delay keeps the scheduled cycle from running before the edit below.
        installation.config.put("tempoEsperaInicio", 3600);
        installation.writeConfig();
        installation.newXxviFile("15122026");
        AdfProcessManager manager = new AdfProcessManager();
        manager.startFileProcessorManager();
        manager.startConfigWatcher();
        try {
            Thread.sleep(500);
            // an invalid edit is not applied, and the watcher still sees the correction after it
            installation.config.put("sequencialEcf", 0);
            installation.writeConfig();
            // The pause gives the watcher time to see the invalid file before the correction is
            // written.
            Thread.sleep(1000);
            installation.config.put("sequencialEcf", 1);
            installation.config.put("tempoEsperaInicio", 0);
            installation.writeConfig();

            // Polls up to 30 seconds for the monthly log zip, which appears once the rescheduled
            // cycle with no start delay has run.
            long deadline = System.currentTimeMillis() + 30_000;
            while (!zipped().contains("ADF_123456789." + MONTH + ".0001.zip")
                    && System.currentTimeMillis() < deadline) {
                Thread.sleep(200);
            }
            assertEquals(Set.of("123456789.20261215.0001.26." + TestInstallation.ECF + ".zip"), zipped(".26."));
        } finally {
            // Stops the schedule and the watcher even when an assertion fails, so they do not
            // outlive the test.
            manager.handleStopRequest();
        }
    }

    private Set<String> zipped() throws IOException {
        return zipped("");
    }

    /**
     * Sorted names in the zip folder that contain part; an empty part matches every name.
     */
    private Set<String> zipped(String part) throws IOException {
        try (Stream<Path> files = Files.list(installation.zip)) {
            return files.map(file -> file.getFileName().toString()).filter(name -> name.contains(part))
                    .collect(Collectors.toCollection(TreeSet::new));
        }
    }

    private void deleteZips() throws IOException {
        try (Stream<Path> files = Files.list(installation.zip)) {
            for (Path file : files.collect(Collectors.toList())) {
                Files.delete(file);
            }
        }
    }
}
