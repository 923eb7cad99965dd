/*
 * Static helpers that build JavaFX Alert dialogs with the header area removed, each owned by the
 * window of App.primaryStage's scene so it stays attached to the main window. Info, error and
 * warning dialogs are shown without blocking. The confirmation variants block in showAndWait and
 * return the chosen button, and one of them ends the process when OK is chosen. App.primaryStage
 * and its scene must already exist before any call, and calls belong on the JavaFX application
 * thread.
 */
package com.talvezo.picture.utils.ui;

import com.talvezo.picture.App;

import java.util.Optional;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

/**
 * 弹框工具类
 */
public class AlertUtil {

    /**
     * 提示弹框
     *
     * @param title   标题
     * @param content 内容
     * @return
     */
    public static Alert alertInfo(String title, String content) {
        // Passing OK as the only button type gives the dialog a single button; the content string
        // becomes the body text.
        Alert alert = new Alert(Alert.AlertType.INFORMATION, content, ButtonType.OK);
        alert.setTitle(title);
        // A null header removes the header region, so only the title bar and the content text are
        // shown.
        alert.setHeaderText(null);
        alert.initOwner(App.primaryStage.getScene().getWindow());
        // show() returns at once, so the caller gets the open Alert back and can close or change
        // it later.
        alert.show();
        return alert;
    }

    /**
     * 提示弹框
     *
     * @param title           标题
     * @param content         内容
     * @param expandText      展开文本
     * @param expandLabel     展开标签
     * @param expandedDefault 默认是否展开
     * @return
     */
    public static Optional<ButtonType> alertConfirmation(String title, String content, String expandText, String expandLabel, boolean expandedDefault) {
        // Read-only text shown in the collapsible details area, for example a long list or log
        // that should not crowd the main message.
        TextArea textArea = new TextArea(expandText);
        textArea.setEditable(false);
        // Without wrapping, long lines scroll sideways instead of breaking, which keeps
        // line-oriented text aligned.
        textArea.setWrapText(false);

        // An unbounded maximum size plus ALWAYS grow on both axes lets the text area fill the
        // details region as the dialog is resized.
        textArea.setMaxWidth(Double.MAX_VALUE);
        textArea.setMaxHeight(Double.MAX_VALUE);
        GridPane.setVgrow(textArea, Priority.ALWAYS);
        GridPane.setHgrow(textArea, Priority.ALWAYS);

        GridPane expContent = new GridPane();
        expContent.setMaxWidth(Double.MAX_VALUE);
        // The label sits in row 0 above the text area in row 1 of a single-column grid.
        expContent.add(new Label(expandLabel), 0, 0);
        expContent.add(textArea, 0, 1);

        Alert alert = new Alert(Alert.AlertType.CONFIRMATION, content, ButtonType.OK, ButtonType.CANCEL);
        alert.setHeaderText(null);
        alert.setTitle(title);
        alert.setContentText(content);
        // Setting expandable content makes the dialog pane show its own toggle for revealing the
        // label and text area.
        alert.getDialogPane().setExpandableContent(expContent);
        alert.initOwner(App.primaryStage.getScene().getWindow());
        // Called after the expandable content is attached, so expandedDefault decides whether the
        // details start open or collapsed.
        alert.getDialogPane().setExpanded(expandedDefault);
        // Blocks until the dialog closes; the Optional holds OK or CANCEL depending on which
        // button was pressed.
        return alert.showAndWait();
    }

    /**
     * 提示弹框
     *
     * @param title   标题
     * @param content 内容
     * @return
     */
    public static Optional<ButtonType> alertConfirmation(String title, String content) {
        Alert alert = new Alert(Alert.AlertType.CONFIRMATION, content, ButtonType.OK, ButtonType.CANCEL);
        alert.setHeaderText(null);
        alert.setTitle(title);
        alert.setContentText(content);
        alert.initOwner(App.primaryStage.getScene().getWindow());
        return alert.showAndWait();
    }

    /**
     * 提示弹框
     *
     * @param title   标题
     * @param content 内容
     */
    public static void alertConfirmationAndExit(String title, String content) {
        Alert alert = new Alert(Alert.AlertType.CONFIRMATION, content, ButtonType.OK, ButtonType.CANCEL);
        alert.setHeaderText(null);
        alert.setTitle(title);
        alert.setContentText(content);
        alert.initOwner(App.primaryStage.getScene().getWindow());
        // Blocks until the user answers; the result is unwrapped directly, without a check for an
        // empty Optional.
        ButtonType selectType = alert.showAndWait().get();
        // Only OK exits with status 0; any other choice just returns and the application keeps
        // running.
        if (selectType == ButtonType.OK) {
            System.exit(0);
        }
    }

    /**
     * 错误弹框
     *
     * @param title   标题
     * @param content 内容
     */
    public static void alertError(String title, String content) {
        // This constructor adds a default OK button for the ERROR type; like the warning dialog,
        // it is shown without waiting for the user.
        Alert alert = new Alert(Alert.AlertType.ERROR);
        alert.setHeaderText(null);
        alert.setTitle(title);
        alert.setContentText(content);
        alert.initOwner(App.primaryStage.getScene().getWindow());
        alert.show();
    }

    /**
     * 警告弹框
     *
     * @param title   标题
     * @param content 内容
     */
    public static void alertWarning(String title, String content) {
        Alert alert = new Alert(Alert.AlertType.WARNING);
        alert.setHeaderText(null);
        alert.setTitle(title);
        alert.setContentText(content);
        alert.initOwner(App.primaryStage.getScene().getWindow());
        alert.show();
    }
}
