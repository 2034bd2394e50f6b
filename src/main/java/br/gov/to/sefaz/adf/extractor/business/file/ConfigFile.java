/*
 * Describes the configuration file to copy, naming its copy from the registration and sequence
 * given at construction.
 */
package br.gov.to.sefaz.adf.extractor.business.file;

import br.gov.to.sefaz.adf.extractor.business.FileExtractorController;

import java.nio.file.Path;

public class ConfigFile implements ExportableFile {
    private final Path sourceFilePath;
    private final String inscricaoEstadual;
    private final Integer sequencial;

    public ConfigFile(Path sourceFilePath, String inscricaoEstadual, Integer sequencial) {
        this.sourceFilePath = sourceFilePath;
        this.inscricaoEstadual = inscricaoEstadual;
        this.sequencial = sequencial;
    }

    @Override
    public String buildTargetFileName() {
        // The middle field is always zero; e.g. registration X with sequence 7 yields
        // X.0000000000.0007.json.
        return String.format(FileExtractorController.ADF_CONFIG_FILE_NAME_PATTERN, inscricaoEstadual, 0, sequencial);
    }

    @Override
    public Path getSourceFilePath() {
        return sourceFilePath;
    }
}
