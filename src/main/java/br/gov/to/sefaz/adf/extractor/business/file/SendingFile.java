/*
 * Describes a remessa archive to copy under its unchanged file name, the same name the controller
 * compares against the target directory to skip files already copied.
 */
package br.gov.to.sefaz.adf.extractor.business.file;

import java.nio.file.Path;

public class SendingFile implements ExportableFile {
    private final Path sourceFilePath;

    public SendingFile(Path sourceFilePath) {
        this.sourceFilePath = sourceFilePath;
    }

    @Override
    public String buildTargetFileName() {
        return sourceFilePath.getFileName().toString();
    }

    @Override
    public Path getSourceFilePath() {
        return sourceFilePath;
    }
}
