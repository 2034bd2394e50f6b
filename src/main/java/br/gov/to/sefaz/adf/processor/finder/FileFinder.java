/*
 * Contract for objects that return the list of files of one syncable type to handle in a run.
 */
package br.gov.to.sefaz.adf.processor.finder;

import br.gov.to.sefaz.adf.processor.file.type.AdfSyncableFile;
import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;

import java.util.List;

/**
 * Interface que define comportamento mínimo do FileFinder.
 */
public interface FileFinder<T extends AdfSyncableFile> {

    List<T> findFilesToProcess() throws AdfBusinessException;
}
