package br.gov.to.sefaz.adf.processor.finder;

import br.gov.to.sefaz.adf.processor.file.type.RequisitoXxviFile;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Classe responsável por encontrar os objetos para serem utilizados nos envios regulares gerados para o Requisito XXVI.
 */
public class RequisitoXxviFileFinder implements FileFinder<RequisitoXxviFile> {

    private static final Logger LOGGER = LogManager.getLogger(RequisitoXxviFileFinder.class);

    private final List<RequisitoXxviFile> regularSendingFiles;
    private final LocalDateTime lastSendingDate;
    private final String requisitoXxviPath;

    /**
     * The folder is searched once, here, and the result is reused by every call to
     * findFilesToProcess.
     */
    public RequisitoXxviFileFinder(final LocalDateTime lastSendingDate,
                                   final String requisitoXxviPath) {
        this.lastSendingDate = lastSendingDate;
        this.requisitoXxviPath = requisitoXxviPath;
        regularSendingFiles = loadFilesNormalRegularSending();
    }

    /**
     * Retorna os arquivos elegíveis para serem processados, carregados na construção do objeto: somente os arquivos
     * gerados após a data do último envio são considerados.
     */
    @Override
    public List<RequisitoXxviFile> findFilesToProcess() {
        return regularSendingFiles;
    }

    /**
     * Carrega a lista com os arquivos a serem processados na execução atual: arquivos cuja data de criação seja
     * posterior à data do último envio e anterior à data atual.
     */
    private List<RequisitoXxviFile> loadFilesNormalRegularSending() {
        final Path startPath = Paths.get(requisitoXxviPath);
        LOGGER.debug("Buscando arquivos na pasta do Requisito XXVI com datas de criação maiores que {}",
                lastSendingDate);
        // The upper bound is the moment the finder is built; files created later wait for a new
        // instance. A file created exactly at lastSendingDate is not included.
        final List<RequisitoXxviFile> filesFound = RequisitoXxviFileFilterUtil.filterFiles(startPath,
                lastSendingDate, LocalDateTime.now());
        LOGGER.debug("{} arquivo(s) encontrado(s) ", filesFound.size());
        return filesFound;
    }
}
