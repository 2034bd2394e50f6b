/*
 * Mutable holder for the values a session works with: session id, server ADF version, timing and
 * limit values, extra historical periods, files released for removal and the path of a downloaded
 * update. Most setters are package-private, so only classes in the session package such as
 * OnlineSession fill those fields, while processedFilesToRemove and downloadedFilePath can also be
 * set from outside. Fields start as null and stay null until set; no defaults are applied.
 */
package br.gov.to.sefaz.adf.communication.session;

import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;

public class SessionData {
    private String sessionId;
    private String serverAdfVersion;
    private Boolean changePassword;
    private Boolean binaryMode;
    private LocalDateTime sendingStartDate;
    private List<LocalDate> additionalHistFilesPeriods;
    private Long startDelaySeconds;
    private Integer maxFilesPerSession;
    private Long cycleSleepSeconds;

    private List<String> processedFilesToRemove;

    private Path downloadedFilePath;

    public String getSessionId() {
        return sessionId;
    }

    void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getServerAdfVersion() {
        return serverAdfVersion;
    }

    void setServerAdfVersion(String serverAdfVersion) {
        this.serverAdfVersion = serverAdfVersion;
    }

    public Boolean getChangePassword() {
        return changePassword;
    }

    void setChangePassword(Boolean changePassword) {
        this.changePassword = changePassword;
    }

    public Boolean getBinaryMode() {
        return binaryMode;
    }

    void setBinaryMode(Boolean binaryMode) {
        this.binaryMode = binaryMode;
    }

    public LocalDateTime getSendingStartDate() {
        return sendingStartDate;
    }

    void setSendingStartDate(LocalDateTime sendingStartDate) {
        this.sendingStartDate = sendingStartDate;
    }

    /**
     * Returns a read-only view; the field must be set before this call, because
     * Collections.unmodifiableList throws NullPointerException on null.
     */
    public List<LocalDate> getAdditionalHistFilesPeriods() {
        return Collections.unmodifiableList(additionalHistFilesPeriods);
    }

    /**
     * Stores the list as given without copying, so later changes the caller makes to it show
     * through the view.
     */
    void setAdditionalHistFilesPeriods(List<LocalDate> additionalHistFilesPeriods) {
        this.additionalHistFilesPeriods = additionalHistFilesPeriods;
    }

    public Integer getMaxFilesPerSession() {
        return maxFilesPerSession;
    }

    void setMaxFilesPerSession(Integer maxFilesPerSession) {
        this.maxFilesPerSession = maxFilesPerSession;
    }

    public Long getCycleSleepSeconds() {
        return cycleSleepSeconds;
    }

    void setCycleSleepSeconds(Long cycleSleepSeconds) {
        this.cycleSleepSeconds = cycleSleepSeconds;
    }

    public Long getStartDelaySeconds() {
        return startDelaySeconds;
    }

    void setStartDelaySeconds(Long startDelaySeconds) {
        this.startDelaySeconds = startDelaySeconds;
    }

    /**
     * Unlike the periods list, this returns the stored list itself, so callers can modify it.
     */
    public List<String> getProcessedFilesToRemove() {
        return processedFilesToRemove;
    }

    public void setProcessedFilesToRemove(List<String> processedFilesToRemove) {
        this.processedFilesToRemove = processedFilesToRemove;
    }

    public Path getDownloadedFilePath() {
        return downloadedFilePath;
    }

    public void setDownloadedFilePath(Path downloadedFilePath) {
        this.downloadedFilePath = downloadedFilePath;
    }
}
