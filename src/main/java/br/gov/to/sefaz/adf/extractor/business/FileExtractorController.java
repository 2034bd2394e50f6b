/*
 * Copies matching archive files, log archives and the loaded configuration file from the
 * configured compressed-files directory into a chosen target directory, reporting progress through
 * an ExtractFilesTask. extractFiles gathers ExportableFile entries from those three sources into
 * one set, fixes the total, then copies each entry and advances the count. Remessa and log
 * archives already present in the target under the same file name are skipped, while the
 * configuration file is added on every run. Every directory, date and name used here comes from
 * the AdfConfigurationLoader singleton, so loadAdfConfig must succeed before extraction runs.
 */
package br.gov.to.sefaz.adf.extractor.business;

import br.gov.to.sefaz.adf.configuration.AdfConfigurationData;
import br.gov.to.sefaz.adf.configuration.AdfConfigurationLoader;
import br.gov.to.sefaz.adf.extractor.business.file.ConfigFile;
import br.gov.to.sefaz.adf.extractor.business.file.ExportableFile;
import br.gov.to.sefaz.adf.extractor.business.file.LogFile;
import br.gov.to.sefaz.adf.extractor.business.file.SendingFile;
import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.Set;
import java.util.stream.Stream;

import static java.util.stream.Collectors.toSet;
import static org.apache.commons.collections4.SetUtils.intersection;

public class FileExtractorController {
    /**
     * Target name of the copied configuration file: registration, a ten-digit zero-padded number
     * and a four-digit zero-padded sequence.
     */
    public static final String ADF_CONFIG_FILE_NAME_PATTERN = "%s.%010d.%04d.json";
    /**
     * Case-insensitive: nine digits, eight date digits read by extractDateFromFileName, four
     * digits, two digits, twenty letters or digits, then .zip.
     */
    public static final String ADF_REMESSA_FILE_NAME_PATTERN
            = "(?i)\\d{9}\\.\\d{8}\\.\\d{4}\\.\\d{2}\\.[a-z\\d]{20}\\.zip";
    /**
     * Case-insensitive ADF_ prefix followed by groups of nine, six and four digits; log files get
     * no date filter.
     */
    public static final String ADF_LOG_NAME_PATTERN = "(?i)ADF_\\d{9}\\.\\d{6}\\.\\d{4}.zip";
    public static final String FILENAME_DATE_PATTERN = "yyyyMMdd";

    public void loadAdfConfig() throws AdfBusinessException {
        AdfConfigurationLoader.getInstance().load();
    }

    /**
     * Creates the target directory and any missing parents; listing or copy failures propagate as
     * IOException or UncheckedIOException and make the calling task fail.
     */
    public void extractFiles(ExtractFilesTask task, String toDir) throws IOException {
        Path originDir = getPastaArquivosComprimidos();
        Path targetDir = Paths.get(toDir);
        Files.createDirectories(targetDir);

        Set<ExportableFile> filesToExtract = getRemessaFilesToExtract(originDir, targetDir);
        Set<ExportableFile> logFilesToExtract = getLogFilesToExtract(originDir, targetDir);
        // Log and config entries are merged into the set returned by the remessa lookup, which
        // must therefore accept additions.
        filesToExtract.addAll(logFilesToExtract);
        ExportableFile configFileToExtract = getConfigFileToExtract();
        filesToExtract.add(configFileToExtract);

        // The total is set before copying starts, and the config entry counts as one unit; e.g. 4
        // archives and 2 logs give a total of 7.
        task.updateProgress(0, filesToExtract.size());

        moveFiles(task, targetDir, filesToExtract);
    }

    private void moveFiles(ExtractFilesTask task, Path targetDir, Set<ExportableFile> filesToExtract) throws IOException {
        int progress = 0;

        for (ExportableFile exportableFile : filesToExtract) {
            // Copies rather than moves, leaving the sources in place; REPLACE_EXISTING lets the
            // configuration file, which is never skipped, overwrite a same-named file from an
            // earlier run.
            Files.copy(exportableFile.getSourceFilePath(), targetDir.resolve(exportableFile.buildTargetFileName()),
                    StandardCopyOption.REPLACE_EXISTING);

            progress += 1;
            task.updateProgress(progress, filesToExtract.size());
        }
    }

    /**
     * Reduces paths to bare file names so source and target entries compare by name regardless of
     * directory.
     */
    private Set<Path> toFileNameSet(Set<Path> filesToExtract) {
        return filesToExtract.stream().map(Path::getFileName).collect(toSet());
    }

    private Set<ExportableFile> getRemessaFilesToExtract(Path originDir, Path targetDir) {
        // Both listings are closed once read.
        try (Stream<Path> originFiles = Files.list(getPastaArquivosComprimidos());
             Stream<Path> targetFiles = Files.list(targetDir)) {
            LocalDate startDay = getStartDay();

            // Keeps regular files whose name matches the remessa pattern and whose embedded date
            // is on or after the start day.
            Set<Path> remessaFilesToExtract = originFiles
                    .filter(this::isRemessaFile)
                    .filter(path -> isEqualOrAfterStartDay(startDay, path))
                    .collect(toSet());
            Set<Path> targetDirFiles = targetFiles.filter(Files::isRegularFile).collect(toSet());
            // Names found in both directories are resolved back against originDir so that they
            // equal the listed source paths and removeAll can drop them; this works because both
            // come from getPastaArquivosComprimidos.
            Set<Path> alreadyExtractedFiles = intersection(toFileNameSet(remessaFilesToExtract),
                    toFileNameSet(targetDirFiles))
                    .stream()
                    .map(originDir::resolve)
                    .collect(toSet());

            remessaFilesToExtract.removeAll(alreadyExtractedFiles);
            return remessaFilesToExtract.stream().map(SendingFile::new).collect(toSet());
        } catch (IOException e) {
            throw new UncheckedIOException(e.getMessage(), e);
        }
    }

    private ExportableFile getConfigFileToExtract() {
        AdfConfigurationLoader loader = AdfConfigurationLoader.getInstance();
        Path path = loader.getConfigurationFile().toPath();
        AdfConfigurationData configData = loader.getConfigData();
        return new ConfigFile(path, configData.getInscricaoEstadual(), configData.getSequencialEcf());
    }

    private Set<ExportableFile> getLogFilesToExtract(Path originDir, Path targetDir) {
        try (Stream<Path> originFiles = Files.list(getPastaArquivosComprimidos());
             Stream<Path> targetFiles = Files.list(targetDir)) {
            // Log archives are chosen by name alone, then filtered against the target directory
            // the same way as remessa files.
            Set<Path> logFilesToExtract = originFiles
                    .filter(this::isLogFile)
                    .collect(toSet());
            Set<Path> targetDirFiles = targetFiles.filter(Files::isRegularFile).collect(toSet());
            Set<Path> alreadyExtractedFiles = intersection(toFileNameSet(logFilesToExtract),
                    toFileNameSet(targetDirFiles))
                    .stream()
                    .map(originDir::resolve)
                    .collect(toSet());

            logFilesToExtract.removeAll(alreadyExtractedFiles);
            return logFilesToExtract.stream().map(LogFile::new).collect(toSet());
        } catch (IOException e) {
            throw new UncheckedIOException(e.getMessage(), e);
        }
    }

    private boolean isRemessaFile(Path path) {
        return Files.isRegularFile(path)
                && path.getFileName().toString().matches(ADF_REMESSA_FILE_NAME_PATTERN);
    }

    private boolean isLogFile(Path path) {
        return Files.isRegularFile(path)
                && path.getFileName().toString().matches(ADF_LOG_NAME_PATTERN);
    }

    /**
     * Returns the later of January 1 of the previous year and the configured normal-sending start
     * date: a configured start that falls later wins, otherwise that January 1 is used.
     */
    private LocalDate getStartDay() {
        LocalDate firstDayOfLastYear = LocalDate.now()
                .minusYears(1)
                .with(TemporalAdjusters.firstDayOfYear());

        LocalDate inicioRemessa = AdfConfigurationLoader.getInstance()
                .getConfigData().getDataInicioRemessaNormal()
                .toLocalDate();

        if (firstDayOfLastYear.isBefore(inicioRemessa)) {
            return inicioRemessa;
        }

        return firstDayOfLastYear;
    }

    private boolean isEqualOrAfterStartDay(LocalDate startDay, Path path) {
        // Inclusive bound: a file dated exactly on the start day is kept.
        return !extractDateFromFileName(path).isBefore(startDay);
    }

    private LocalDate extractDateFromFileName(Path path) {
        // The 8 digits after the first 9-digit block and dot hold the date
        String filenameDate = path.getFileName().toString().substring(10, 18);
        // Throws DateTimeParseException if those digits are not a valid calendar date; being
        // unchecked, it escapes the stream and aborts the extraction.
        return LocalDate.parse(filenameDate, DateTimeFormatter.ofPattern(FILENAME_DATE_PATTERN));
    }

    private Path getPastaArquivosComprimidos() {
        AdfConfigurationData configData = AdfConfigurationLoader.getInstance().getConfigData();
        return Paths.get(configData.getDiretorioArquivosComprimidos());
    }
}
