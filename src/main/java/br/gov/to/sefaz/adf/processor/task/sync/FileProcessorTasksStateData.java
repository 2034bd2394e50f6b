package br.gov.to.sefaz.adf.processor.task.sync;

import br.gov.to.sefaz.adf.communication.session.Session;
import br.gov.to.sefaz.adf.processor.file.type.RequisitoXxviFile;

import java.io.Serializable;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;

/**
 * Representa o estado dos dados compartilhados entre as tarefas da cadeia de
 * processamento de arquivos
 *
 * 
 */
public class FileProcessorTasksStateData implements Serializable {

    /**
     * Fixed value. Serialized instances carrying a different value cannot be read back.
     */
    public static final long serialVersionUID = -1;

    /**
     * All fields start null. Lists are stored and returned as given, without copying.
     */
    private List<RequisitoXxviFile> filesToProcess;
    private Session session;
    private LocalDateTime lastSendingDate;
    private String communicationPassword;
    private String requisitoXxviFolderPath;
    private String requisitoXiFolderPath;
    private String requisitoXiFileName;
    private List<Path> historicalProcessedFiles;
    private Integer fileSequence;

    /**
     * Getter...
     *
     * @return Arquivos a serem processados.
     */
    public List<RequisitoXxviFile> getFilesToProcess() {
        return filesToProcess;
    }

    /**
     * Setter...
     *
     * @param filesToProcess Arquivos a serem processados.
     */
    public void setFilesToProcess(List<RequisitoXxviFile> filesToProcess) {
        this.filesToProcess = filesToProcess;
    }

    /**
     * Getter...
     *
     * @return Sessão ativa do WS-ECF.
     */
    public Session getSession() {
        return session;
    }

    /**
     * Setter...
     *
     * @param session Sessão ativa do WS-ECF.
     */
    public void setSession(Session session) {
        this.session = session;
    }

    /**
     * Getter...
     *
     * @return Última data de envio dos arquivos do PAF
     */
    public LocalDateTime getLastSendingDate() {
        return lastSendingDate;
    }

    /**
     * Setter...
     *
     * @param lastSendingDate Última data de envio dos arquivos do PAF
     */
    public void setLastSendingDate(LocalDateTime lastSendingDate) {
        this.lastSendingDate = lastSendingDate;
    }

    /**
     * Getter...
     *
     * @return Senha utilizada para descompactar os arquivos do WS-ECF.
     */
    public String getCommunicationPassword() {
        return communicationPassword;
    }

    /**
     * Setter...
     *
     * @param communicationPassword Senha utilizada para descompactar os
     * arquivos do WS-ECF.
     */
    public void setCommunicationPassword(String communicationPassword) {
        this.communicationPassword = communicationPassword;
    }

    /**
     * Getter...
     *
     * @return Caminho completo do diretório dos arquivos RequisitoXxvi
     */
    public String getRequisitoXxviFolderPath() {
        return requisitoXxviFolderPath;
    }

    /**
     * Setter...
     *
     * @param requisitoXxviFolderPath Caminho completo do diretório dos arquivos
     * RequisitoXxvi
     */
    public void setRequisitoXxviFolderPath(String requisitoXxviFolderPath) {
        this.requisitoXxviFolderPath = requisitoXxviFolderPath;
    }

    /**
     * Getter...
     *
     * @return Lista de arquivos já processados e enviados.
     */
    public List<Path> getHistoricalProcessedFiles() {
        return historicalProcessedFiles;
    }

    /**
     * Setter...
     *
     * @param historicalProcessedFiles Lista de arquivos já processados e
     * enviados.
     */
    public void setHistoricalProcessedFiles(List<Path> historicalProcessedFiles) {
        this.historicalProcessedFiles = historicalProcessedFiles;
    }

    public String getRequisitoXiFolderPath() {
        return requisitoXiFolderPath;
    }

    public void setRequisitoXiFolderPath(String requisitoXiFolderPath) {
        this.requisitoXiFolderPath = requisitoXiFolderPath;
    }

    public String getRequisitoXiFileName() {
        return requisitoXiFileName;
    }

    public void setRequisitoXiFileName(String requisitoXiFileName) {
        this.requisitoXiFileName = requisitoXiFileName;
    }

    /**
     * Returns 0 while no sequence has been set, never null.
     */
    public Integer getFileSequence() {
        return ObjectUtils.defaultIfNull(this.fileSequence, 0);
    }

    /**
     * Starts from 0 when unset, so the first call returns 1 and the second returns 2. No other
     * method sets the sequence.
     */
    public Integer incrementFileSequence() {
        fileSequence = this.getFileSequence() + 1;
        return fileSequence;
    }

}
