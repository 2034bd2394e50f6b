/*
 * Contract for a communication session: begin fills the SessionData, the send methods return the
 * files they handled, and terminate closes the session with a log file. SessionFactory picks the
 * online or offline implementation from configuration.
 */
package br.gov.to.sefaz.adf.communication.session;

import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Supplier;

public interface Session {
    void begin() throws AdfBusinessException;

    void terminate(Path logFile) throws AdfBusinessException;

    SessionData getSessionData();

    List<Path> sendRegularFiles(List<Path> compressedFiles, Supplier<Integer> fileSequenceGen) throws AdfBusinessException;

    List<Path> sendHistoricalFiles(List<Path> compressedFiles, Supplier<Integer> fileSequenceGen) throws AdfBusinessException;

    List<Path> sendRequisitoXiFiles(List<Path> compressedFiles) throws AdfBusinessException;

    void downloadLastVersion() throws AdfBusinessException;
}
