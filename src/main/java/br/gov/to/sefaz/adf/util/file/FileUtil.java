package br.gov.to.sefaz.adf.util.file;

import br.gov.to.sefaz.adf.util.exception.AdfSystemException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.time.LocalDateTime;
import java.time.ZoneId;

/**
 * Utilitário para manipulação de arquivos.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * Recupera o caminho para o diretório corrente em este componente está em
     * execução.
     * 
     * @return Caminho para o diretório.
     */
    public static String getRunningDir() {
        return System.getProperty("user.dir");
    }

    /**
     * Recupera o diretório raiz do usuário.
     * 
     * @return Diretório raiz.
     */
    public static String getUserHomeDir() {
        return System.getProperty("user.home");
    }
    
    /**
     * O caminho onde será feita a atualizão do sistema.
     *
     * @return Caminho para o diretório de atualização.
     */
    public static String getUpdateWorkingDir() {
        return Paths.get(getAdfHomeDir(), "update").normalize().toString();
    }

    /**
     * Obtém o caminho para o diretório de dados da aplicação, dentro do
     * diretório onde a aplicação está rodando.
     * 
     * @return O caminho para o diretório de dados da aplicação.
     */
    public static String getAdfHomeDir() {
        return Paths.get(getRunningDir(), File.separator, "DATA").toString();
    }
    
    /**
     * Obtém o caminho para o diretório de backup de uma versão.
     *
     * @param version Versão do backup.
     * @return Caminho para o diretório de backup.
     */
    public static Path getAdfBackupFolderPath(String version) {
        return Paths.get(getRunningDir(), "ADF", "BACKUP", version);
    }

    /**
     * Obtém o caminho para o arquivo de lock dessa aplicação.
     *
     * @return Caminho para o arquivo.
     */
    public static Path getAdfLockFilePath() {
        return Paths.get(getRunningDir(), ".lock");
    }

    /**
     * Obtém a data/hora de criação de um arquivo/diretório.
     *
     * @param path Caminho para o arquivo.
     * @return Data/hora de criação do arquivo.
     */
    public static LocalDateTime getCreationTime(Path path) {
        try {
            return LocalDateTime.ofInstant(
                    getFileAttrs(path).creationTime().toInstant(),
                    ZoneId.systemDefault());
        } catch (IOException e) {
            throw new AdfSystemException(e);
        }
    }

    /**
     * Obtém a data/hora da última modificação de um arquivo/diretório.
     *
     * @param path Caminho para o arquivo.
     * @return Data/hora da última modificação do arquivo.
     */
    public static LocalDateTime getLastModifiedTime(Path path) {
        try {
            return LocalDateTime.ofInstant(
                    getFileAttrs(path).lastModifiedTime().toInstant(),
                    ZoneId.systemDefault());
        } catch (IOException e) {
            throw new AdfSystemException(e);
        }
    }

    /**
     * Obtém o caminho para a executável Java.
     *
     * @return Caminho para o arquivo.
     */
    public static Path getJavaBinPath() {
        return Paths.get(getRunningDir(), "jre", "bin", "java");
    }

    /**
     * Recupera informações sobre um arquivo específico.
     *
     * @param path Caminho para o arquivo.
     * @return Informação sobre o arquivo.
     * @throws IOException Falha de leitura do sistema de arquivos.
     */
    private static BasicFileAttributes getFileAttrs(Path path) throws IOException {
        return Files.readAttributes(path, BasicFileAttributes.class);
    }
}
