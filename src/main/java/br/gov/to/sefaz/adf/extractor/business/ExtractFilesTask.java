/*
 * Runs the controller's file extraction as a background JavaFX task with no result value, and
 * progress flows back through updateProgress.
 */
package br.gov.to.sefaz.adf.extractor.business;

import java.io.IOException;

import javafx.concurrent.Task;

public class ExtractFilesTask extends Task {
    private final String toDir;
    private final FileExtractorController controller;

    public ExtractFilesTask(String toDir, FileExtractorController controller) {
        this.toDir = toDir;
        this.controller = controller;
    }

    @Override
    protected Object call() throws IOException {
        controller.extractFiles(this, toDir);
        return null;
    }

    @Override
    public void updateProgress(long workDone, long max) {
        super.updateProgress(workDone, max);
    }
}
