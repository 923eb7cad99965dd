/*
 * Shows short-lived AtlantaFX Message toasts inside a caller-supplied pane. Each public overload
 * builds a Message with a fixed icon and style class, and the two-argument forms pass a null
 * title, then hands it to showMessage. showMessage wraps it in an HBox, first removes any toast
 * already in the pane, fades the new one in, and a virtual thread waits 1.5 s before fading it out
 * and removing it. Because the pane's children change, calls belong on the JavaFX application
 * thread.
 */
package com.talvezo.picture.utils.ui;

import atlantafx.base.controls.Message;
import atlantafx.base.theme.Styles;
import atlantafx.base.util.Animations;

import cn.hutool.core.thread.ThreadUtil;

import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.util.Duration;

import org.kordamp.ikonli.javafx.FontIcon;
import org.kordamp.ikonli.material2.Material2OutlinedAL;
import org.kordamp.ikonli.material2.Material2OutlinedMZ;

/**
 * 消息通知工具类
 */
public class MessageUtil {

    /**
     * 危险消息
     *
     * @param description 描述
     * @param pane        显示该消息的面板
     */
    public static void danger(String description, Pane pane) {
        // Delegates with a null title, so only the description and icon are shown.
        danger(null, description, pane);
    }

    /**
     * 危险消息
     *
     * @param title       标题
     * @param description 描述
     * @param pane        显示该消息的面板
     */
    public static void danger(String title, String description, Pane pane) {
        // The icon and the style class added next are the only things that differ between the four
        // message kinds.
        Message message = new Message(title, description,
                new FontIcon(Material2OutlinedAL.ERROR_OUTLINE));
        message.getStyleClass().add(Styles.DANGER);
        showMessage(pane, message);
    }

    /**
     * 成功消息
     *
     * @param description 描述
     * @param pane        显示该消息的面板
     */
    public static void success(String description, Pane pane) {
        success(null, description, pane);
    }

    /**
     * 成功消息
     *
     * @param title       标题
     * @param description 描述
     * @param pane        显示该消息的面板
     */
    public static void success(String title, String description, Pane pane) {
        Message message = new Message(title, description,
                new FontIcon(Material2OutlinedAL.CHECK_CIRCLE_OUTLINE));
        message.getStyleClass().add(Styles.SUCCESS);
        showMessage(pane, message);
    }

    /**
     * 信息消息
     *
     * @param description 描述
     * @param pane        显示该消息的面板
     */
    public static void info(String description, Pane pane) {
        info(null, description, pane);
    }

    /**
     * 信息消息
     *
     * @param title       标题
     * @param description 描述
     * @param pane        显示该消息的面板
     */
    public static void info(String title, String description, Pane pane) {
        Message message = new Message(title, description,
                new FontIcon(Material2OutlinedAL.HELP_OUTLINE));
        message.getStyleClass().add(Styles.ACCENT);
        showMessage(pane, message);
    }

    /**
     * 警告消息
     *
     * @param description 描述
     * @param pane        显示该消息的面板
     */
    public static void warning(String description, Pane pane) {
        warning(null, description, pane);
    }

    /**
     * 警告消息
     *
     * @param title       标题
     * @param description 描述
     * @param pane        显示该消息的面板
     */
    public static void warning(String title, String description, Pane pane) {
        Message message = new Message(title, description,
                new FontIcon(Material2OutlinedMZ.OUTLINED_FLAG));
        message.getStyleClass().add(Styles.WARNING);
        showMessage(pane, message);
    }

    private static void showMessage(Pane pane, Message message) {
        HBox hBox = new HBox(message);
        // Negative infinity is JavaFX's USE_PREF_SIZE marker, so the toast never grows wider than
        // its content.
        message.setMaxWidth(Double.NEGATIVE_INFINITY);
        // The message's own close button removes the wrapper box right away; the later fade-out
        // still runs, and its removal of an already-removed node does nothing.
        message.setOnClose(event -> pane.getChildren().remove(hBox));
        // This offset only takes effect in a parent that does not place its children itself; a
        // StackPane repositions the box using the alignment set below.
        hBox.setLayoutX(10);
        hBox.setAlignment(Pos.CENTER);
        hBox.setMaxWidth(Double.NEGATIVE_INFINITY);
        hBox.setMaxHeight(Double.NEGATIVE_INFINITY);
        // Drops any earlier toast, identified as an HBox whose first child is a Message, so at
        // most one toast from this class is shown in a pane at a time.
        pane.getChildren().removeIf(node -> node instanceof HBox
                && ((HBox) node).getChildren().getFirst() instanceof Message);
        // This constraint is read only when the pane is a StackPane, pinning the toast to the top
        // middle.
        StackPane.setAlignment(hBox, Pos.TOP_CENTER);
        // The fade-in is built before the box is added and started only after, so the animation
        // runs on a node already in the scene.
        Timeline fadeIn = Animations.fadeInDown(hBox, Duration.millis(500D));
        pane.getChildren().add(hBox);
        fadeIn.playFromStart();
        // A virtual thread does the waiting so the JavaFX thread is not blocked during the display
        // time.
        Thread.ofVirtual().start(() -> {
            // The 1500 ms delay counts from when the fade-in starts, so the 500 ms fade-out begins
            // about 1.5 s after the toast appears and the toast is gone after about 2 s.
            ThreadUtil.sleep(1500L);
            // Scene-graph changes must happen on the JavaFX thread, so the fade-out is handed back
            // to it.
            Platform.runLater(() -> {
                Timeline fadeOut = Animations.fadeOutUp(hBox, Duration.millis(500D));
                fadeOut.playFromStart();
                // Removing the box only once the fade-out finishes keeps the toast visible for the
                // whole animation.
                fadeOut.setOnFinished(event -> pane.getChildren().remove(hBox));
            });
        });
    }
}
