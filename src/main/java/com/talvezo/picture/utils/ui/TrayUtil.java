/*
 * Puts an AWT system tray icon in place for the JavaFX application, with a menu to run the update
 * check or exit, and a left click that brings back the main stage. AWT listeners run on the AWT
 * event thread, so every action touching JavaFX is passed to Platform.runLater.
 */
package com.talvezo.picture.utils.ui;

import cn.hutool.core.io.resource.ResourceUtil;

import com.talvezo.picture.App;
import com.talvezo.picture.constant.VersionConstant;
import com.talvezo.picture.utils.UpdateUtil;

import java.awt.AWTException;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javafx.application.Platform;

import javax.swing.ImageIcon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrayUtil {

    private static final Logger log = LoggerFactory.getLogger(TrayUtil.class);

    /**
     * 初始化系统托盘图标
     */
    public static void initSystemTray() {
        // Without a tray there is no way to bring back a hidden window, so implicit exit is turned
        // on and JavaFX quits once its last window closes.
        if (!SystemTray.isSupported()) {
            Platform.setImplicitExit(true);
            return;
        }
        final SystemTray systemTray = SystemTray.getSystemTray();
        final ImageIcon imageIcon = new ImageIcon(ResourceUtil.getResource("imgs/default_img.png"));
        final PopupMenu popupMenu = new PopupMenu();

        MenuItem checkUpdate = new MenuItem("Check For Update");
        // The update check is run on the JavaFX thread because the menu action fires on the AWT
        // event thread.
        checkUpdate.addActionListener(e -> Platform.runLater(UpdateUtil::checkUpdate));
        popupMenu.add(checkUpdate);

        MenuItem exitItem = new MenuItem("Exit");
        // Ends the whole process with status 0, without any confirmation.
        exitItem.addActionListener(e1 -> System.exit(0));
        popupMenu.add(exitItem);

        final TrayIcon trayIcon = new TrayIcon(imageIcon.getImage(), VersionConstant.title, popupMenu);
        // Auto-sizing scales the image to whatever icon size the platform tray uses; the title
        // string is shown as the tooltip.
        trayIcon.setImageAutoSize(true);
        trayIcon.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getButton() == MouseEvent.BUTTON1) { //单击
                    Platform.runLater(() -> { //JavaFx线程中运行，避免报错 Not on FX application thread
                        // show() makes a hidden stage visible again and toFront() then raises it
                        // above other windows.
                        App.primaryStage.show();
                        App.primaryStage.toFront();
                    });
                }
            }
        });
        try {
            // If adding the icon fails, the error is only logged and the application continues
            // without a tray icon.
            systemTray.add(trayIcon);
        } catch (AWTException e) {
            log.error(e.getMessage(), e);
        }
    }
}
