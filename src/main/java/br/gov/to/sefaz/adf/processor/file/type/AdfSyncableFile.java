package br.gov.to.sefaz.adf.processor.file.type;

import java.nio.file.Path;

/**
 * Interface que define comportamento comum dos arquivos que serão enviados.
 */
public interface AdfSyncableFile {

    String getFilePattern();

    /**
     * Record type code placed in the name of the file to send; some implementations throw instead.
     */
    String getRecordType();

    Path getPath();

    String getExtension();

    /**
     * Método responsável por gerar o nome do arquivo que será enviado.
     *
     * @return Nome do arquivo
     */
    String generateFileNameToSend();
}
