/*
 * Pairs a source path with the file name its copy receives.
 */
package br.gov.to.sefaz.adf.extractor.business.file;

import java.nio.file.Path;

public interface ExportableFile {
    String buildTargetFileName();
    Path getSourceFilePath();
}
