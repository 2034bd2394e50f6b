/*
 * Builds the single-window JavaFX interface for choosing a target directory and starting
 * extraction. init installs an error handler, lays out three grid rows, loads the configuration
 * and shows the stage only if loading succeeds. The copy button starts an ExtractFilesTask on a
 * new thread and binds two long properties to its progress, and these drive the progress label.
 * Both buttons stay disabled until the task succeeds or fails, and a dialog then reports the
 * outcome.
 */
package br.gov.to.sefaz.adf.extractor.presentation;

import br.gov.to.sefaz.adf.extractor.business.ExtractFilesTask;
import br.gov.to.sefaz.adf.extractor.business.FileExtractorController;
import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;
import br.gov.to.sefaz.adf.util.message.MessageType;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Optional;

import javafx.beans.property.LongProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.StringProperty;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.stage.DirectoryChooser;
import javafx.stage.Stage;

public class FileExtractorWindowAdapter {
    /**
     * Directory name appended to the user's choice unless the chosen directory already ends with
     * it.
     */
    public static final String ADF_TARGET_DIR = "ADF";

    public static final int FIRST_ROW_INDEX = 0;
    public static final int SECOND_ROW_INDEX = 1;
    public static final int THIRD_ROW_INDEX = 2;

    private final Stage primaryStage;
    private final FileExtractorController controller;
    /**
     * Bound to the task's total work on each run and shown as the label's total.
     */
    private final LongProperty filesToExtract;
    /**
     * Bound to the task's work done on each run and shown as the label's copied count.
     */
    private final LongProperty extractedFiles;

    public FileExtractorWindowAdapter(Stage primaryStage, FileExtractorController controller) {
        this.primaryStage = primaryStage;
        this.controller = controller;

        this.extractedFiles = new SimpleLongProperty();
        this.filesToExtract = new SimpleLongProperty();
    }

    public void init() {
        // Sends exceptions left uncaught on any thread to the error dialog.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> showErrorMessage(e, primaryStage));
        configureStage();
        loadDataAndShow();
    }

    private void configureStage() {
        Scene scene = new Scene(createMainPanel());
        Image appIcon = new Image(getClass().getResourceAsStream("/logo-togov.jpg"));
        primaryStage.getIcons().add(appIcon);
        primaryStage.setTitle(MessageType.CUSTOM_ECFMSG0036.getMessage());
        primaryStage.setScene(scene);
        primaryStage.sizeToScene();
        primaryStage.setResizable(false);
    }

    private void loadDataAndShow() {
        try {
            controller.loadAdfConfig();
            // The stage is shown only after the configuration loads, because the controller reads
            // every path and date from it; on failure only the error alert appears.
            primaryStage.show();
        } catch (AdfBusinessException e) {
            showSimpleErrorMessage(e.getMessage());
        }
    }

    private GridPane createMainPanel() {
        GridPane gridPane = new GridPane();
        gridPane.setVgap(5d);
        gridPane.setHgap(5d);
        gridPane.setPadding(new Insets(10d));

        gridPane.getColumnConstraints().add(new ColumnConstraints(500d));

        createFirstRow(gridPane);
        createSecondRow(gridPane);
        createThirdRow(gridPane);

        return gridPane;
    }

    private void createFirstRow(GridPane gridPane) {
        Label hint = new Label(MessageType.CUSTOM_ECFMSG0037.getMessage());
        gridPane.addRow(FIRST_ROW_INDEX, hint);
    }

    private void createSecondRow(GridPane gridPane) {
        TextField targetDir = new TextField();
        // Disabled so the path can be filled only through the directory chooser.
        targetDir.setDisable(true);
        Button find = new Button(MessageType.CUSTOM_ECFMSG0038.getMessage());
        find.setOnAction(event -> selectOutputDirEvent(targetDir.textProperty()));
        Button copy = new Button(MessageType.CUSTOM_ECFMSG0039.getMessage());
        // Reads the field's text at click time, so the latest chosen directory is used.
        copy.setOnAction(event -> extractFilesEvent(targetDir.getText(), find, copy));

        gridPane.addRow(SECOND_ROW_INDEX, targetDir, find, copy);
    }

    private void createThirdRow(GridPane gridPane) {
        Label progressLabel = new Label();
        GridPane.setColumnSpan(progressLabel, 3);
        GridPane.setHgrow(progressLabel, Priority.ALWAYS);
        GridPane.setHalignment(progressLabel, HPos.RIGHT);

        // Recomputes whenever either count changes, putting the copied count before the total with
        // the two messages as separators.
        progressLabel.textProperty().bind(
                extractedFiles.asString()
                        .concat(MessageType.CUSTOM_ECFMSG0040.getMessage())
                        .concat(filesToExtract.asString())
                        .concat(MessageType.CUSTOM_ECFMSG0041.getMessage())
        );

        gridPane.addRow(THIRD_ROW_INDEX, progressLabel);
    }

    private void selectOutputDirEvent(StringProperty outputDirProperty) {
        DirectoryChooser chooser = new DirectoryChooser();
        // A cancelled dialog returns null and leaves the field unchanged; e.g. choosing dir sets
        // dir/ADF, while choosing dir/ADF keeps it as is.
        Optional.ofNullable(chooser.showDialog(primaryStage))
                .map(File::toPath)
                .ifPresent(path -> {
                    if (!path.endsWith(ADF_TARGET_DIR)) {
                        path = path.resolve(ADF_TARGET_DIR);
                    }
                    outputDirProperty.setValue(path.toString());
                });
    }

    private void extractFilesEvent(String pathText, Button find, Button copy) {
        // Both buttons are disabled so a second extraction cannot start while this one runs.
        find.setDisable(true);
        copy.setDisable(true);

        ExtractFilesTask task = new ExtractFilesTask(pathText, controller);
        // Task work values start at -1; this sets work done to 0 and the total to the previous
        // run's total, or 0 on the first run, before binding, so the label never shows -1.
        task.updateProgress(0, filesToExtract.longValue());

        // Rebinding on each run replaces the previous task's binding, and the double work values
        // are read as longs.
        extractedFiles.bind(task.workDoneProperty());
        filesToExtract.bind(task.totalWorkProperty());

        // Task runs these handlers on the JavaFX thread, so the alerts and button changes happen
        // there.
        task.setOnSucceeded(e -> {
            showInfoMessage();
            find.setDisable(false);
            copy.setDisable(false);
        });

        task.setOnFailed(e -> {
            showErrorMessage(task.getException(), primaryStage);
            find.setDisable(false);
            copy.setDisable(false);
        });

        // A plain thread runs the task, keeping the window responsive while files are copied.
        new Thread(task).start();
    }

    private void showInfoMessage() {
        Alert alert = new Alert(Alert.AlertType.INFORMATION);
        alert.initOwner(primaryStage);
        alert.setHeaderText(MessageType.CUSTOM_ECFMSG0042.getMessage());
        alert.show();
    }

    private void showSimpleErrorMessage(String message) {
        Alert alert = new Alert(Alert.AlertType.ERROR);
        alert.initOwner(primaryStage);
        alert.setHeaderText(message);
        alert.show();
    }

    /**
     * Puts the exception message in the header and the full stack trace in an expanded, read-only
     * text area.
     */
    private void showErrorMessage(Throwable exception, Stage owner) {
        Alert alert = new Alert(Alert.AlertType.ERROR);
        alert.getDialogPane().setPrefWidth(600d);
        alert.initOwner(owner);
        alert.setHeaderText(exception.getMessage());

        StringWriter errorMsg = new StringWriter();
        exception.printStackTrace(new PrintWriter(errorMsg));
        TextArea textArea = new TextArea(errorMsg.toString());
        textArea.setEditable(false);

        alert.getDialogPane().setExpandableContent(new StackPane(textArea));
        alert.getDialogPane().setExpanded(true);

        alert.show();
    }
}
