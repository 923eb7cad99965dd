/*
 * Starts the JavaFX app: start restores saved settings, applies the light theme, builds the main
 * view in a window of fixed minimum size and sets up the tray icon, and stop saves the settings on
 * exit. The stage is kept in a static field for later use.
 */
package com.talvezo.picture;

import atlantafx.base.theme.PrimerLight;

import com.talvezo.picture.config.Config;
import com.talvezo.picture.constant.VersionConstant;
import com.talvezo.picture.ui.MainUI;
import com.talvezo.picture.utils.ui.TrayUtil;

import javafx.application.Application;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @className: App
 * @description: 应用程序入口
 */
public class App extends Application {
    private static final Logger log = LoggerFactory.getLogger(App.class);
    public static Stage primaryStage;

    public static void main(String[] args) {
        launch(args);
    }

    @Override
    public void start(Stage primaryStage) {
        // Runs before the view is built, so settings read while the view is constructed already
        // hold the restored values.
        Config.loadConfig();
        int width = 1280;
        int height = 720;
        App.primaryStage = primaryStage;
        Application.setUserAgentStylesheet(new PrimerLight().getUserAgentStylesheet());
        Parent root = new MainUI();
        primaryStage.getIcons().add(new Image("imgs/default_img.png", 60, 60, false, false));
        Scene scene = new Scene(root);
        primaryStage.setScene(scene);
        primaryStage.setFullScreen(false);
        primaryStage.setTitle(VersionConstant.title);
        primaryStage.setWidth(width);
        primaryStage.setHeight(height);
        // The minimum equals the start size, so the window can grow but never shrink below 1280 by
        // 720.
        primaryStage.setMinHeight(height);
        primaryStage.setMinWidth(width);
        primaryStage.show();
        TrayUtil.initSystemTray();
    }

    @Override
    public void stop() throws Exception {
        super.stop();
        Config.persistence();
    }
}
