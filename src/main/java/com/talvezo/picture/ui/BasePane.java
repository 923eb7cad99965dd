/*
 * Abstract two-card image-processing workspace. A subclass constructor first sets the protected
 * fields (suffix, maxFile, optBtnDisabled, showSelectImgBtn) and then calls one setFooterNode
 * overload, which builds both cards and their buttons. The left card's chooser validates the
 * selection and previews it. The start button runs a virtual thread that, for each selected file,
 * makes a temp file and calls the subclass's doOptImg; it posts each result to the right card
 * through Platform.runLater. The save button copies the collected temp results into a chosen
 * folder. Config remembers the last select and save folders. beforeDoOpt, checkForm and
 * doBeforeSelectImg are optional hooks.
 */
package com.talvezo.picture.ui;

import atlantafx.base.controls.Card;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.swing.DesktopUtil;
import cn.hutool.core.util.StrUtil;

import com.talvezo.picture.App;
import com.talvezo.picture.config.Config;
import com.talvezo.picture.constant.UIConstant;
import com.talvezo.picture.utils.ImgUtil;
import com.talvezo.picture.utils.ui.MessageUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.ScrollPane;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;

import javax.imageio.ImageIO;

import org.kordamp.ikonli.javafx.FontIcon;
import org.kordamp.ikonli.material2.Material2AL;
import org.kordamp.ikonli.material2.Material2MZ;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 基础界面
 *
 */
public abstract class BasePane extends StackPane {

    /**
     * 日志
     */
    private final Logger log = LoggerFactory.getLogger(BasePane.class);

    /**
     * 可选择的图文格式
     */
    private Set<String> filters = Set.of("*.jpeg", "*.png", "*.jpg", "*.bmp", "*.webp");

    /**
     * 配置
     */
    private final Config config = Config.getInstance();

    /**
     * 主体
     */
    private final VBox mainBox = new VBox(UIConstant.spacing);

    /**
     * icns转换文件与原文件的对应关系
     */
    private final Map<String, String> icnsMap = new HashMap<>();

    /**
     *  选择图片按钮
     */
    protected Button selectImgBtn;

    /**
     * 操作按钮
     */
    protected Button doOptBtn;

    /**
     * 保存图片按钮
     */
    private Button saveImgBtn;

    /**
     * 操作按钮是否失效
     */
    protected boolean optBtnDisabled = true;

    /**
     * 是否展示选择图片按钮
     */
    protected boolean showSelectImgBtn = true;

    /**
     * 处理完成图片列表
     */
    private final List<File> completeFiles = new ArrayList<>();

    /**
     * 选择图片列表
     */
    protected List<File> selectedImgs = new ArrayList<>();

    /**
     * 左边图片显示容器
     */
    private BorderPane selectImgPane;

    /**
     * 右边图片显示容器
     */
    private BorderPane completeImgPane;

    /**
     * 转换后图片的后缀
     */
    protected String suffix = "";

    /**
     * 图片显示的宽高
     */
    private final int imgSize = 150;

    /**
     * 一次选择的最大图片数
     */
    protected int maxFile = 10;

    /**
     * 左侧卡片
     */
    protected Card leftCard;

    /**
     * 设置底部节点
     *
     * @param footerNode 节点内容
     * @param maxFile 最大选择图片数
     */
    protected void setFooterNode(Node footerNode, int maxFile) {
        // Must be set before the one-argument overload runs, because getLeftCard bakes maxFile
        // into the subheader text; changing it later still moves the limit check but not the
        // label.
        this.maxFile = maxFile;
        this.setFooterNode(footerNode);
    }

    /**
     * 设置底部节点
     *
     * @param footerNode 节点内容
     * @param filterStr 额外支持的图片格式
     */
    protected void setFooterNode(Node footerNode, String... filterStr) {
        // Set.of gives an immutable set, so the defaults are copied into a HashSet before extra
        // patterns are added. Passing "*.gif", for example, grows the five default patterns to
        // six. A call with no extra strings keeps the defaults. Entries should be glob patterns,
        // because they feed the FileChooser extension filter.
        if (filterStr != null && filterStr.length > 0) {
            this.filters = new HashSet<>(this.filters);
            this.filters.addAll(Arrays.asList(filterStr));
        }
        this.setFooterNode(footerNode);
    }

    /**
     * 设置底部节点
     *
     * @param footerNode 节点内容
     */
    protected void setFooterNode(Node footerNode) {
        // getLeftCard also assigns selectImgBtn, doOptBtn and selectImgPane, and getRightCard
        // assigns saveImgBtn and completeImgPane; every listener relies on these, so nothing works
        // until this method has run. Each call adds another footer row to mainBox.
        this.leftCard = this.getLeftCard(footerNode);
        Card rightCard = this.getRightCard();
        HBox footerBox = new HBox(UIConstant.spacing, leftCard, rightCard);
        // Both cards grow with priority ALWAYS, so spare width is shared between them instead of
        // going to one side.
        HBox.setHgrow(leftCard, Priority.ALWAYS);
        HBox.setHgrow(rightCard, Priority.ALWAYS);
        mainBox.getChildren().add(footerBox);
        this.getChildren().addAll(mainBox);
        // 设置左右区域的间距
        VBox.setMargin(footerBox, new Insets(10));
        // 设置左右区域高度自适应
        VBox.setVgrow(footerBox, Priority.ALWAYS);
    }

    /**
     * 设置图片处理逻辑
     *
     * @param imgFile 源图片文件
     * @param targetFile 目标图片文件
     * @throws Exception 处理异常
     */
    protected abstract void doOptImg(File imgFile, File targetFile) throws Exception;


    /**
     * 右侧卡片
     *
     * @return 卡片
     */
    private Card getRightCard() {
        Card rightCard = new Card();
        setHeader(rightCard, "已处理的图片");
        completeImgPane = new BorderPane();
        // A placeholder until setImages replaces the container's center with a scrolling preview.
        ImageView imageView = new ImageView(UIConstant.defaultImg);
        imageView.setFitWidth(imgSize);
        imageView.setFitHeight(imgSize);
        completeImgPane.setCenter(imageView);
        rightCard.setBody(completeImgPane);
        saveImgBtn = new Button("保存图片", FontIcon.of(Material2MZ.SAVE_ALT));
        saveImgBtn.getStyleClass().addAll("accent");
        saveImgBtn.setOnAction(action -> setSaveImgListener());
        // Stays disabled until doOptBtnListener posts its first result or a form check fails.
        saveImgBtn.setDisable(true);
        // This button is always enabled; openImgDir itself checks that a save folder exists.
        Button button = new Button("打开图片位置", FontIcon.of(Material2AL.FOLDER_OPEN));
        button.setOnAction(actionEvent -> openImgDir());
        HBox hBox = new HBox(UIConstant.spacing, saveImgBtn, button);
        rightCard.setFooter(hBox);
        return rightCard;
    }

    /**
     * 打开图片位置
     */
    private void openImgDir() {
        String lastSaveDir = config.getLastSaveDir();
        // lastSaveDir is only set by setSaveImgListener, so before the first save, or after that
        // folder is removed, the user gets a prompt instead.
        if (!FileUtil.isDirectory(lastSaveDir)) {
            MessageUtil.info("请先保存图片", this);
            return;
        }
        // On Linux the desktop call blocks for good on the JavaFX thread, so it runs on its own.
        Thread.ofVirtual().start(() -> DesktopUtil.open(new File(lastSaveDir)));
    }

    /**
     * 左侧卡片
     *
     * @param footerNode 卡片底部内容
     */
    private Card getLeftCard(Node footerNode) {
        Card leftCard = new Card();
        setHeader(leftCard, "选择图片");
        // The text is fixed at build time; see the maxFile note in the two-argument overload.
        Text subT = new Text("最多一次选择" + maxFile + "张图片");
        subT.getStyleClass().addAll("text", "text-subtle");
        leftCard.setSubHeader(subT);
        selectImgPane = new BorderPane();
        ImageView imageView = new ImageView(UIConstant.defaultImg);
        imageView.setFitWidth(imgSize);
        imageView.setFitHeight(imgSize);
        selectImgPane.setCenter(imageView);
        leftCard.setBody(selectImgPane);
        selectImgBtn = new Button("选择图片", FontIcon.of(Material2MZ.PICTURE_IN_PICTURE_ALT));
        selectImgBtn.getStyleClass().addAll("accent");
        selectImgBtn.setOnAction(action -> setImgBtnListener());
        doOptBtn = new Button("开始转换", FontIcon.of(Material2MZ.TRANSFORM));
        // Starts from optBtnDisabled, which defaults to true; a subclass can set it false before
        // setFooterNode so that start is clickable without a selection.
        doOptBtn.setDisable(optBtnDisabled);
        doOptBtn.getStyleClass().addAll("accent");
        doOptBtn.setOnAction(action -> doOptBtnListener());
        VBox vBox = new VBox(UIConstant.spacing);
        // The footer node is optional: null adds no row above the buttons.
        if (footerNode != null) {
            HBox hBox = new HBox(footerNode);
            HBox.setHgrow(footerNode, Priority.ALWAYS);
            vBox.getChildren().add(hBox);
            // The footer row's preferred width follows this pane's preferred width divided by 1.1;
            // a pref width of 880, for example, gives 800.
            hBox.prefWidthProperty().bind(prefWidthProperty().flatMap(number -> new SimpleDoubleProperty(number.doubleValue() / 1.1)));
        }
        HBox hBox = new HBox(UIConstant.spacing);
        // When hidden, selectImgBtn is still created and left out of the layout, because
        // doOptBtnListener disables and re-enables it regardless.
        if (showSelectImgBtn) {
            hBox.getChildren().add(selectImgBtn);
        }
        hBox.getChildren().add(doOptBtn);
        vBox.getChildren().add(hBox);
        leftCard.setFooter(vBox);
        return leftCard;
    }

    /**
     * 开始处理图片前
     */
    protected void beforeDoOpt() {
    }

    /**
     * 校验表单
     *
     * @return true：校验通过，false：校验不通过
     */
    protected boolean checkForm() {
        // Called on the worker thread once before each file; returning false stops the run at that
        // file.
        return true;
    }

    /**
     * 开始处理图片
     */
    private void doOptBtnListener() {
        // The order is the hook, then the results are cleared, then the right preview is emptied
        // (an empty list yields an empty scroll pane), then both buttons are locked until the
        // finally block.
        this.beforeDoOpt();
        completeFiles.clear();
        this.setImages(completeFiles, completeImgPane);
        selectImgBtn.setDisable(true);
        doOptBtn.setText("操作中...");
        doOptBtn.setDisable(true);
        // All file work runs off the JavaFX thread; every UI change inside goes through
        // Platform.runLater.
        Thread.ofVirtual().name("opt img").start(() -> {
            try {
                for (File selectedImg : selectedImgs) {
                    // A blank suffix keeps the source's extension. For example, with suffix "png",
                    // a.jpg gives a png temp file; with suffix "", a.jpg gives a jpg one.
                    File tempFile = ImgUtil.getTempFile(StrUtil.isBlank(this.suffix) ? FileUtil.getSuffix(selectedImg) : this.suffix);
                    // A failed check stops the loop at that file. Results already produced stay
                    // listed and saveable, and the finally block still unlocks the buttons.
                    if (!this.checkForm()) {
                        Platform.runLater(() -> {
                            MessageUtil.warning("请检查参数设置", this);
                            doOptBtn.setText("开始转换");
                            saveImgBtn.setDisable(false);
                        });
                        return;
                    }
                    // An exception here skips every remaining file and goes to the catch; earlier
                    // results remain in completeFiles.
                    this.doOptImg(selectedImg, tempFile);
                    Platform.runLater(() -> {
                        // icns文件预览时需使用原图
                        if (ImgUtil.isType(tempFile, "icns")) {
                            icnsMap.put(tempFile.getAbsolutePath(), selectedImg.getAbsolutePath());
                        }
                        this.completeFiles.add(tempFile);
                        // The whole right preview is rebuilt after each file, so results appear
                        // one at a time.
                        this.setImages(this.completeFiles, this.completeImgPane);
                        doOptBtn.setText("开始转换");
                        this.saveImgBtn.setDisable(false);
                    });
                }
                // runLater runs its tasks in the order they are posted, so this message shows
                // after the last per-file update.
                Platform.runLater(() -> MessageUtil.success("图片转换完成", this));
            } catch (Exception e) {
                this.log.error(e.getMessage(), e);
                Platform.runLater(() -> MessageUtil.danger("图片转换异常", this));
            } finally {
                // Runs on success, on failure and on an early return, so the buttons are always
                // usable again; queued like the other updates, on the JavaFX thread.
                Platform.runLater(() -> {
                    selectImgBtn.setText("选择图片");
                    selectImgBtn.setDisable(false);
                    doOptBtn.setDisable(false);
                });
            }
        });
    }

    /**
     * 保存图片到本地
     */
    private void setSaveImgListener() {
        // Runs on the JavaFX thread, so the copies below block the UI until they finish.
        DirectoryChooser directoryChooser = new DirectoryChooser();
        directoryChooser.setTitle("请选择图片保存位置");
        String lastSaveDir = config.getLastSaveDir();
        // The chooser opens in the previous save folder only if that folder still exists.
        if (StrUtil.isNotEmpty(lastSaveDir) && FileUtil.isDirectory(lastSaveDir)) {
            directoryChooser.setInitialDirectory(new File(lastSaveDir));
        }
        File file = directoryChooser.showDialog(App.primaryStage);
        // Cancelling the chooser copies nothing and leaves the remembered folder unchanged.
        if (file == null) {
            MessageUtil.info("请选择保存图片的文件夹", this);
            return;
        }
        // The folder is stored before copying, so openImgDir can find it even if a copy then
        // fails.
        config.setLastSaveDir(file.getAbsolutePath());
        for (File completeFile : completeFiles) {
            // Each temp result is copied into the folder under its own temp name; the true flag
            // overwrites a file of the same name.
            FileUtil.copy(completeFile, file, true);
        }
        MessageUtil.success("文件保存成功", this);
    }

    /**
     * 开始选择图片前
     */
    protected void doBeforeSelectImg() {
    }

    /**
     * 选择图片
     */
    private void setImgBtnListener() {
        this.doBeforeSelectImg();
        // Disabled until the chooser's selection passes the checks below.
        this.doOptBtn.setDisable(true);
        FileChooser fileChooser = new FileChooser();
        String lastSelectDir = config.getLastSelectDir();
        if (StrUtil.isNotEmpty(lastSelectDir) && FileUtil.isDirectory(new File(lastSelectDir))) {
            fileChooser.setInitialDirectory(new File(lastSelectDir));
        }
        // All patterns go into one filter, so the chooser shows every allowed type together.
        fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("图片", this.filters.toArray(new String[]{})));
        // selectedImgs is replaced even when this selection is then rejected. The start button
        // stays disabled in that case, so a rejected list is never processed. A cancelled chooser
        // gives null, which CollUtil.isEmpty also catches.
        selectedImgs = fileChooser.showOpenMultipleDialog(App.primaryStage);
        if (CollUtil.isEmpty(selectedImgs)) {
            MessageUtil.warning("请选择图片", this);
            return;
        }
        // Checks by suffix. For example, a.gif with b.png gives {gif, png} and is rejected, while
        // two gif files give {gif} and pass.
        Set<String> types = selectedImgs.stream().map(FileUtil::getSuffix).collect(Collectors.toSet());
        if (types.size() > 1 && types.contains("gif")) {
            MessageUtil.warning("不能同时选择gif和其他类型的图片", this);
            return;
        }
        // The folder of the first file is remembered even if the count check below then rejects
        // the selection.
        config.setLastSelectDir(selectedImgs.getFirst().getParent());
        // For example, with maxFile 10, choosing 11 files shows the warning and leaves the start
        // button disabled.
        if (this.selectedImgs.size() > maxFile) {
            MessageUtil.warning("最多一次选择" + this.maxFile + "张图片", this);
            return;
        }
        this.setImages(this.selectedImgs, this.selectImgPane);
        this.doOptBtn.setDisable(false);
    }

    /**
     * 预览图片
     *
     * @param files 图片
     * @param borderPane 容器
     */
    private void setImages(List<File> files, BorderPane borderPane) {
        // Serves both cards: it builds a new FlowPane on each call and swaps it in as the
        // container's center, dropping the previous preview.
        int size = files.size();
        FlowPane flowPane = new FlowPane(20, 20);
        for (int i = 0; i < size; i++) {
            File file = files.get(i);
            // JavaFX Image cannot decode webp or ico, so each such file is converted to a new temp
            // png for the preview on every call.
            if (ImgUtil.isWebp(file) || ImgUtil.isICO(file)) {
                File tempFile = ImgUtil.getTempFile("png");
                ImgUtil.convert(file, tempFile);
                file = tempFile;
            }
            // An icns result is looked up in icnsMap, which doOptBtnListener fills, and its source
            // image is shown instead.
            if (ImgUtil.isType(file, "icns")) {
                file = new File(this.icnsMap.get(file.getAbsolutePath()));
            }
            // Decoded straight to imgSize by imgSize with preserveRatio false and no smoothing, so
            // a 300x150 image, for example, shows as a distorted 150x150 tile.
            Image image = new Image(file.toURI().toString(), this.imgSize, this.imgSize, false, false);
            ImageView imageView = new ImageView(image);
            imageView.setFitHeight(this.imgSize);
            imageView.setFitWidth(this.imgSize);
            imageView.setCursor(Cursor.HAND);
            // A final copy for the lambda; a click opens the file actually previewed (the
            // converted png or the icns source), not necessarily the listed file.
            File finalFile = file;
            imageView.setOnMouseClicked(action -> this.viewImg(finalFile));
            flowPane.getChildren().add(imageView);
            flowPane.setAlignment(Pos.CENTER);
        }
        flowPane.setPadding(new Insets(10));
        ScrollPane scrollPane = new ScrollPane(flowPane);
        borderPane.setCenter(scrollPane);
    }

    /**
     * 放大预览图片
     *
     * @param file 原始图片
     */
    private void viewImg(File file) {
        try {
            // ImageIO supplies the image's natural size for the bindings below, while the JavaFX
            // Image does the display.
            BufferedImage bufferedImage = ImageIO.read(file);
            ImageView imageView = new ImageView(new Image(file.toURI().toString()));
            // Each side is capped at the smaller of the image's natural size and this pane's
            // current size, so small images are not enlarged. For example, a 2000px-tall image in
            // a 700px-tall pane fits to 700. The two sides are bound separately.
            imageView.fitHeightProperty().bind(this.heightProperty().flatMap(item -> new SimpleDoubleProperty(Math.min(bufferedImage.getHeight(), item.intValue()))));
            imageView.fitWidthProperty().bind(this.widthProperty().flatMap(item -> new SimpleDoubleProperty(Math.min(bufferedImage.getWidth(), item.intValue()))));
            Dialog<Object> dialog = new Dialog<>();
            dialog.getDialogPane().setContent(imageView);
            dialog.initOwner(App.primaryStage);
            dialog.setTitle("图片预览");
            dialog.getDialogPane().getButtonTypes().add(new ButtonType("关闭", ButtonBar.ButtonData.CANCEL_CLOSE));
            dialog.show();
        } catch (IOException e) {
            // The message is shown first, then the exception is rethrown unchecked on the JavaFX
            // thread.
            MessageUtil.danger("图片加载失败", this);
            throw new RuntimeException(e);
        }
    }

    /**
     * 设置卡片标题
     *
     * @param card 卡片
     * @param title 标题
     */
    private static void setHeader(Card card, String title) {
        Text text = new Text(title);
        // setAll leaves title-4 as the text's only style class, instead of adding it to whatever
        // was there.
        text.getStyleClass().setAll("title-4");
        card.setHeader(text);
    }
}
