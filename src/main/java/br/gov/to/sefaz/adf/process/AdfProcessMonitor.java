/*
 * Lets a running task ask its owner to stop its background threads.
 */
package br.gov.to.sefaz.adf.process;

public interface AdfProcessMonitor {
    
    void handleStopRequest();
    
}
