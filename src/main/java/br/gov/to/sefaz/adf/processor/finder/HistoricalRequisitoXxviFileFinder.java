/*
 * Compares the sorted requested months with the months stored by the previous run. When they
 * match, it reuses the stored file list and index; when they differ, it rescans the directory and
 * starts again at index 0. The batch it returns runs from that index up to the configured
 * per-session maximum. The new request, the full file list and the advanced index are written back
 * through ProcessorConfigurationLoader.update before the batch is returned.
 */
package br.gov.to.sefaz.adf.processor.finder;

import br.gov.to.sefaz.adf.configuration.AdfConfigurationData;
import br.gov.to.sefaz.adf.configuration.AdfConfigurationLoader;
import br.gov.to.sefaz.adf.configuration.ProcessorConfigurationData;
import br.gov.to.sefaz.adf.configuration.ProcessorConfigurationLoader;
import br.gov.to.sefaz.adf.processor.file.type.RequisitoXxviFile;
import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;
import br.gov.to.sefaz.adf.util.exception.AdfSystemException;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Classe responsável por encontrar os objetos para serem utilizados nos envios de períodos anteriores gerados para o
 * Requisito XXVI.
 * <p>
 * Os arquivos dos períodos informados são enviados do mais antigo para o mais novo, limitados ao número máximo de
 * arquivos por sessão; cada execução continua a partir do último arquivo enviado na execução anterior.
 */
public class HistoricalRequisitoXxviFileFinder implements FileFinder<RequisitoXxviFile> {

    private static final Logger LOGGER = LogManager.getLogger(HistoricalRequisitoXxviFileFinder.class);

    private final String requisitoXxviPath;
    private final List<LocalDate> historicalSearchPeriod;

    public HistoricalRequisitoXxviFileFinder(final List<LocalDate> historicalSearchPeriod,
                                             final String requisitoXxviPath) {
        this.requisitoXxviPath = requisitoXxviPath;
        // Copying before sorting leaves the caller's list untouched, and sorting makes equality
        // with the stored request independent of input order.
        this.historicalSearchPeriod = new ArrayList<>(historicalSearchPeriod);
        Collections.sort(this.historicalSearchPeriod);
    }

    @Override
    public List<RequisitoXxviFile> findFilesToProcess() throws AdfBusinessException {
        LOGGER.debug("Buscando arquivos complementares para os períodos {}", historicalSearchPeriod);
        try {
            final AdfConfigurationData adfConfig = AdfConfigurationLoader.getInstance().getConfigData();
            final ProcessorConfigurationLoader configLoader = ProcessorConfigurationLoader.getInstance();
            final ProcessorConfigurationData configData = configLoader.getConfigData();

            final Integer maxSize = adfConfig.getNumeroMaximoArquivosSessao();

            // Must run before the setters below, which overwrite the stored request that this
            // comparison depends on.
            final List<LocalDate> lastIntervalsRequest = getLastIntervalsRequest(configData);

            final List<RequisitoXxviFile> lastFilesFound =
                    getLastHistoricalFilesFound(configData, lastIntervalsRequest);

            final Integer lastFileIndex = getLastFileSentIndex(configData, lastIntervalsRequest);

            // Example: with 25 files found, a maximum of 10 and a stored index of 20, the batch is
            // subList(20, 25) and 25 is stored. The next run for the same months computes min(35,
            // 25) = 25 and gets an empty batch until the months change.
            final Integer lastFileIdxToSend = Math.min(maxSize + lastFileIndex, lastFilesFound.size());

            // subList returns a view backed by lastFilesFound, the same list that is stored in the
            // configuration below.
            final List<RequisitoXxviFile> filesToProcess = lastFilesFound.subList(lastFileIndex, lastFileIdxToSend);

            configData.setLastHistoricalFilesRequest(historicalSearchPeriod);
            configData.setLastHistoricalFilesFound(lastFilesFound);
            configData.setLastHistoricalFileSentIndex(lastFileIdxToSend);
            // The update is stored before the batch is returned, so the saved index already counts
            // these files as handed out.
            configLoader.update(configData);
            LOGGER.debug("{} arquivo(s) de periodos complementares encontrado(s) ", filesToProcess.size());
            return filesToProcess;
        } catch (IOException e) {
            // Any IOException reaching here surfaces as the unchecked AdfSystemException, not as
            // the declared AdfBusinessException.
            throw new AdfSystemException(e);
        }
    }

    private Integer getLastFileSentIndex(ProcessorConfigurationData configData, List<LocalDate> lastIntervalsRequest) {
        Integer lastFileIndex = configData.getLastHistoricalFileSentIndex();
        // Resets to index 0 whenever the requested months differ from the stored ones, because the
        // stored index belongs to the previous file list.
        if (ObjectUtils.notEqual(lastIntervalsRequest, historicalSearchPeriod)) {
            lastFileIndex = 0;
        }
        return lastFileIndex;
    }

    private List<LocalDate> getLastIntervalsRequest(ProcessorConfigurationData configData) {
        List<LocalDate> lastHistoricalFilesRequest = configData.getLastHistoricalFilesRequest();
        // When nothing is stored, the current request is used as the previous one. The index is
        // then not reset, and the file list is still scanned because the stored list is empty.
        if (CollectionUtils.isEmpty(lastHistoricalFilesRequest)) {
            lastHistoricalFilesRequest = historicalSearchPeriod;
        } else {
            // Sorts the stored list in place so that it compares equal to the sorted copy held by
            // this finder.
            Collections.sort(lastHistoricalFilesRequest);
        }
        return lastHistoricalFilesRequest;
    }

    private List<RequisitoXxviFile> getLastHistoricalFilesFound(ProcessorConfigurationData configData,
                                                                List<LocalDate> lastHistoricalFilesRequest) throws IOException {
        List<RequisitoXxviFile> lastHistoricalFilesFound = configData.getLastHistoricalFilesFound();
        // The cached list is reused only when it is non-empty and the months are unchanged, so a
        // scan that found nothing is repeated on the next run.
        if (CollectionUtils.isEmpty(lastHistoricalFilesFound) ||
                ObjectUtils.notEqual(historicalSearchPeriod, lastHistoricalFilesRequest)) {
            lastHistoricalFilesFound = findHistoricalFiles(historicalSearchPeriod);
        }
        return lastHistoricalFilesFound;
    }

    private List<RequisitoXxviFile> findHistoricalFiles(final List<LocalDate> periodsToSearch) throws IOException {
        final Path path = Paths.get(requisitoXxviPath);
        final List<RequisitoXxviFile> results = new ArrayList<>();
        // Each date selects its whole calendar month. Months are appended in sorted date order,
        // and each month's files arrive sorted by creation time. Two dates in the same month add
        // that month's files twice.
        periodsToSearch.forEach(date -> {
            // filterFiles excludes both bounds: the start is the nanosecond before the month, so a
            // file created at midnight on its first day is kept, and LocalTime.MAX reaches the
            // month's last nanosecond.
            final LocalDateTime startDate = date.with(TemporalAdjusters.firstDayOfMonth()).atStartOfDay().minusNanos(1);
            final LocalDateTime endDate = date.with(TemporalAdjusters.lastDayOfMonth()).atTime(LocalTime.MAX);

            final List<RequisitoXxviFile> files = RequisitoXxviFileFilterUtil.filterFiles(path, startDate, endDate);
            results.addAll(files);
        });
        return results;
    }
}
