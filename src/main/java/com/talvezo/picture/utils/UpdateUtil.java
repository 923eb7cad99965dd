/*
 * Checks a remote properties file for a newer release, asks the user whether to update, and
 * downloads the installer while showing a progress dialog. needUpdate fetches the file, fills the
 * shared VERSION_INFO and compares the Windows or macOS version with the local one; checkUpdate
 * depends on that call having run before it reads the matching log and URL. downloadDialog picks a
 * folder, shows the dialog and starts downTask on a virtual thread, whose progress and finish
 * callbacks send UI changes back through Platform.runLater. The progress bar and labels are
 * static, so every dialog reuses the same controls.
 */
package com.talvezo.picture.utils;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.io.IORuntimeException;
import cn.hutool.core.io.StreamProgress;
import cn.hutool.core.swing.DesktopUtil;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpException;
import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;
import cn.hutool.http.HttpUtil;
import cn.hutool.http.Method;
import cn.hutool.system.SystemUtil;

import com.talvezo.picture.App;
import com.talvezo.picture.config.Config;
import com.talvezo.picture.config.VersionInfo;
import com.talvezo.picture.constant.UIConstant;
import com.talvezo.picture.constant.VersionConstant;
import com.talvezo.picture.utils.ui.AlertUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.stage.DirectoryChooser;
import javafx.stage.Window;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateUtil {
    private static final Logger log = LoggerFactory.getLogger(UpdateUtil.class);

    /**
     * Evaluated once at class load; any system that is not Windows uses the mac fields.
     */
    private static final boolean isWindows = SystemUtil.getOsInfo().isWindows();

    /**
     * Shared holder that setVersionInfo refills on each needUpdate call; its key and URL getters
     * decide what is fetched and parsed.
     */
    private static final VersionInfo VERSION_INFO = new VersionInfo();

    /**
     * Created once and reused by every download dialog; downTask updates it only through
     * Platform.runLater.
     */
    private static final ProgressBar downProgress = new ProgressBar();
    private static final Label downBytesLabel = new Label();
    private static final Label downPercentLabel = new Label();

    /**
     * Set in downloadDialog before the download starts; closeDialog dereferences it, so
     * closeDialog must not run before a dialog has been shown.
     */
    private static Window window;

    public static void main(String[] args) {
        checkUpdate();
    }

    /**
     * Returns true only when the first differing numeric part of the remote version is larger. I/O
     * or HTTP failures are logged and give false, which checkUpdate reports as already up to date.
     */
    public static boolean needUpdate() {
        // 创建一个带有超时配置的请求
        HttpRequest request = HttpUtil.createRequest(Method.GET, VERSION_INFO.getVersionUrl());
        request.setConnectionTimeout(5000); // 设置连接超时为5秒
        request.setReadTimeout(5000); // 设置读取超时为5秒

        try (HttpResponse response = request.execute()) {
            setVersionInfo(response);
            String remoteVersion;
            if (isWindows) {
                remoteVersion = VERSION_INFO.getVersion();
            } else {
                remoteVersion = VERSION_INFO.getMacVersion();
            }
            String localVersion = VersionConstant.version;

            // Every v is removed from the local version, and missing local parts count as 0.
            // Remote 1.2.10 against local v1.2.9 compares 1=1, 2=2, then 10>9, giving true. Remote
            // 1.3.1 against v1.3 compares the last 1 with a padded 0, also true.
            String[] remoteVersionSplit = remoteVersion.split("\\.");
            String[] localVersionSplit = localVersion.replace("v", "").split("\\.");
            // The loop runs over the remote parts only, so extra local parts are ignored: remote
            // 1.3 against local 1.3.1 ends with every part equal and returns false.
            for (int i = 0; i < remoteVersionSplit.length; i++) {
                String localPart = i < localVersionSplit.length ? localVersionSplit[i] : "0";
                // Identical version strings end the check on the first pass, whatever the parts
                // hold.
                if (Objects.equals(remoteVersion, localVersion.replace("v", ""))) {
                    return false;
                } else if (NumberUtil.parseInt(remoteVersionSplit[i]) < NumberUtil.parseInt(localPart)) {
                    return false;
                } else if (NumberUtil.parseInt(remoteVersionSplit[i]) > NumberUtil.parseInt(localPart)) {
                    log.info("有新版本可更新，当前版本：{}，新版本：{}", localVersion, remoteVersion);
                    return true;
                }
            }
            return false;
        } catch (IOException | IORuntimeException | HttpException e) {
            log.error(e.getMessage(), e);
        }
        return false;
    }

    /**
     * Properties.load reads the body stream as ISO-8859-1. getPropertyStr re-decodes each of the
     * six values, and a missing key becomes the placeholder 无.
     */
    private static void setVersionInfo(HttpResponse response) throws IOException {
        Properties properties = new Properties();
        properties.load(response.bodyStream());

        VERSION_INFO.setMacUpdateLog(getPropertyStr(Objects.toString(properties.get(VERSION_INFO.getMacUpdateLogKey()), null)));
        VERSION_INFO.setMacUpdateUrl(getPropertyStr(Objects.toString(properties.get(VERSION_INFO.getMacUpdateUrlKey()), null)));
        VERSION_INFO.setWinUpdateLog(getPropertyStr(Objects.toString(properties.get(VERSION_INFO.getWinUpdateLogKey()), null)));
        VERSION_INFO.setWinUpdateUrl(getPropertyStr(Objects.toString(properties.get(VERSION_INFO.getWinUpdateUrlKey()), null)));
        VERSION_INFO.setVersion(getPropertyStr(Objects.toString(properties.get(VERSION_INFO.getVersionKey()), null)));
        VERSION_INFO.setMacVersion(getPropertyStr(Objects.toString(properties.get(VERSION_INFO.getMacVersionKey()), null)));
    }

    private static String getPropertyStr(String value) throws UnsupportedEncodingException {
        // Reverses the ISO-8859-1 decoding done by Properties.load: the raw bytes are recovered
        // and decoded as UTF-8, so non-ASCII update logs come through intact.
        return value == null ? "无" : new String(value.getBytes("ISO8859-1"), StandardCharsets.UTF_8);
    }

    public static void checkUpdate() {
        // 检查版本号
        boolean needUpdate = needUpdate();
        if (needUpdate) {
            // 如果有新版本，根据操作系统获取更新日志和下载地址
            String logStr;
            String downloadUrl;
            if (isWindows) {
                logStr = VERSION_INFO.getWinUpdateLog();
                downloadUrl = VERSION_INFO.getWinUpdateUrl();
            } else {
                logStr = VERSION_INFO.getMacUpdateLog();
                downloadUrl = VERSION_INFO.getMacUpdateUrl();
            }
            // 创建弹窗提示用户是否更新
            ButtonType type = AlertUtil.alertConfirmation("提示", "检查到新版本，是否现在下载更新?", logStr, "更新日志", true).orElse(ButtonType.CANCEL);
            if (ButtonType.OK == type) {
                // 如果用户选择更新，则开始下载新版本
                try {
                    // Only the folder choice and dialog setup happen here; the download runs on
                    // its own thread and reports its errors in downTask.
                    downloadDialog(downloadUrl);
                } catch (IOException e) {
                    log.error(e.getMessage(), e);
                    AlertUtil.alertError("错误", "更新包下载异常");
                }
            }
        } else {
            // 如果已是最新版本，告知用户
            AlertUtil.alertInfo("提示", "您的软件已是最新版");
        }
    }

    private static void downloadDialog(String downUrl) throws IOException {
        // 创建一个目录选择器
        DirectoryChooser directoryChooser = new DirectoryChooser();
        directoryChooser.setTitle("选择升级包下载的文件夹");

        // 获取配置中的更新目录
        String updateDir = Config.getInstance().getUpdateDir();
        if (StrUtil.isNotEmpty(updateDir) && FileUtil.isDirectory(updateDir)) {
            // 如果更新目录有效，设置其为初始目录
            directoryChooser.setInitialDirectory(new File(updateDir));
        }

        // 显示目录选择对话框
        File file = directoryChooser.showDialog(App.primaryStage);

        // Cancelling the chooser returns no directory, so the method stops with an error before
        // changing the config or opening the dialog.
        if (!FileUtil.isDirectory(file)) {
            AlertUtil.alertError("错误", "请选择下载安装包的文件夹");
            return;
        }
        // 将选择的目录设置为新的更新目录
        Config.getInstance().setUpdateDir(file.getAbsolutePath());

        Dialog<Object> dialog = new Dialog<>();
        dialog.setTitle("下载中");

        // 创建一个水平布局用于显示下载的字节数和百分比
        HBox textBox = new HBox(UIConstant.spacing, downBytesLabel, downPercentLabel);
        textBox.setAlignment(Pos.CENTER_RIGHT);

        // 设置下载进度条的宽度和高度
        downProgress.setPrefWidth(200);
        downProgress.setPrefHeight(15);

        // 创建一个水平布局用于显示下载进度条
        Text text = new Text("下载进度：");
        HBox hBox = new HBox(text, downProgress);
        HBox.setMargin(text, new Insets(0, 0, 0, 10));

        // 创建一个垂直布局将文本框和进度条框组合在一起
        VBox vBox = new VBox(UIConstant.spacing, textBox, new HBox(UIConstant.spacing, hBox));

        dialog.getDialogPane().setContent(vBox);

        // 设置窗口关闭请求事件
        window = dialog.getDialogPane().getScene().getWindow();
        window.setOnCloseRequest(event -> {
            closeDialog();
        });

        // 初始化对话框，并设置主窗口为所有者
        dialog.initOwner(App.primaryStage);

        // 显示对话框
        dialog.show();

        // 创建目标文件路径
        file = FileUtil.file(file, "图片工具." + FileUtil.getSuffix(downUrl));


        // A file of the same name from an earlier download is reused; touch runs only when none
        // exists.
        if (!FileUtil.exist(file)) {
            FileUtil.touch(file);
        }
        // 开始下载更新包
        FileUtil.clean(file);
        // The lambda needs an effectively final reference, because file was reassigned above.
        File finalFile = file;
        // A virtual thread keeps the JavaFX thread free to repaint the progress dialog while the
        // download blocks.
        Thread.ofVirtual().name("update thread").start(() -> downTask(downUrl, finalFile));
    }

    public static void closeDialog() {
        // Hides the dialog on the JavaFX thread, so downTask can call this from the download
        // thread; it needs window to have been set by downloadDialog.
        Platform.runLater(() -> {
            window.hide();
        });
    }

    private static void downTask(String downUrl, File file) {
        try {
            // This runs off the JavaFX thread, so every UI change in the callbacks below is posted
            // with Platform.runLater.
            HttpUtil.downloadFile(downUrl, file, new StreamProgress() {

                @Override
                public void start() {
                    log.info("开始下载更新包...");
                }

                @Override
                public void progress(long total, long progressSize) {
                    Platform.runLater(() -> {
                        // For 5242880 of 20971520 bytes, the bar gets 0.25, the size label shows
                        // 5.0MB / 20.0MB and the percent label shows 25.0%. A zero total shows 0
                        // as the percent text.
                        double progress = NumberUtil.div(progressSize * 1.0, total * 1.0);
                        downProgress.setProgress(progress);
                        downBytesLabel.setText(NumberUtil.div(progressSize * 1.0, 1024 * 1024f, 2) + "MB" + " / " + NumberUtil.div(total * 1.0, 1024 * 1024f, 2) + "MB");
                        downPercentLabel.setText(total == 0 ? "0" : NumberUtil.mul(NumberUtil.div(progressSize * 1.0, total * 1.0, 4), 100f) + "%");
                        // The labels become visible on the first progress update and stay visible
                        // after that.
                        if (!downBytesLabel.isVisible()) downBytesLabel.setVisible(true);
                        if (!downPercentLabel.isVisible()) downPercentLabel.setVisible(true);
                    });
                }

                @Override
                public void finish() {
                    log.info("更新包下载完成");
                    // The progress dialog is hidden first; the install question is then asked on
                    // the JavaFX thread.
                    closeDialog();
                    Platform.runLater(() -> {
                        Optional<ButtonType> optional = AlertUtil.alertConfirmation("提示", "下载完成，是否现在安装？安装过程程序将被关闭");
                        if (optional.isPresent()) {
                            ButtonType buttonType = optional.get();
                            if (buttonType == ButtonType.OK) {
                                // On Linux the desktop call blocks for good on the JavaFX thread, so it runs on its own.
                                Thread.ofVirtual().start(() -> {
                                    try {
                                        DesktopUtil.open(file);
                                        // The program exits only when opening the installer did
                                        // not throw; otherwise it keeps running and asks for a
                                        // manual install.
                                        System.exit(0);
                                    } catch (Exception e1) {
                                        log.error(e1.getMessage(), e1);
                                        Platform.runLater(() -> AlertUtil.alertError("错误", "打开文件失败，请手动安装"));
                                    }
                                });
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Any download failure closes the progress dialog and reports the error on the JavaFX
            // thread.
            log.error(e.getMessage(), e);
            closeDialog();
            Platform.runLater(() -> AlertUtil.alertError("错误", "更新包下载失败"));
        }
    }
}
