/*
 * Lays out the main window: a navigation tree on the left and the selected tool's pane in the
 * center, starting with CompressPane. Each click on the tree maps the selected item's label to a
 * newly built pane. At startup a background thread asks UpdateUtil whether an update exists. It
 * then adds an AboutMe box, plus the upgrade button when an update exists, under the tree on the
 * JavaFX thread.
 */
package com.talvezo.picture.ui;

import cn.hutool.core.collection.ListUtil;
import cn.hutool.core.thread.ThreadUtil;

import com.talvezo.picture.constant.UIConstant;
import com.talvezo.picture.utils.UpdateUtil;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.control.Button;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import org.kordamp.ikonli.javafx.FontIcon;
import org.kordamp.ikonli.material2.Material2MZ;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 导航树
 */
public class MainUI extends BorderPane {
    private static final Logger log = LoggerFactory.getLogger(MainUI.class);

    //文字
    private final String gray = "彩色转黑白";
    /**
     * These labels, like gray above, serve both as tree item texts and as the case labels in
     * click. Final fields set from literals are compile-time constants, which a String switch
     * requires, and editing one text changes both uses together.
     */
    private final String compress = "图片压缩";
    private final String rotate = "图片旋转";
    private final String pressText = "文字水印";
    private final String binary = "转黑白二值化图片";
    private final String flip = "水平翻转";
    private final String convert = "格式转换";
    private final String scale = "图片缩放";
    private final String toChar = "转字符画";
    private final String toPixel = "转像素风";
    private final String text2Img = "文字转图片";
    private final String backgroundRemove = "去除背景";
    //组件
    private final TreeView<String> nav;
    private final VBox leftVbox;
    private final HBox upgradeBox;

    /**
     * The runLater body queued by checkUpdate reads leftVbox and upgradeBox, which are assigned
     * further down this constructor; it needs them set before the JavaFX thread runs it.
     */
    public MainUI() {
        this.checkUpdate();
        nav = this.getTreeView();
        Button upgradeBtn = new Button("版本更新", FontIcon.of(Material2MZ.UPGRADE));
        upgradeBtn.getStyleClass().addAll("success", "small");
        upgradeBtn.setOnAction(event -> UpdateUtil.checkUpdate());
        upgradeBtn.setCursor(Cursor.HAND);
        upgradeBox = new HBox(upgradeBtn);
        upgradeBox.setAlignment(Pos.CENTER);
        HBox.setHgrow(upgradeBtn, Priority.ALWAYS);
        leftVbox = new VBox(UIConstant.spacing, nav);
        leftVbox.setPrefWidth(150);
        VBox.setVgrow(nav, Priority.ALWAYS);
        this.setLeft(leftVbox);
        // Matches the tree's preselected first item, compressItem.
        this.setCenter(new CompressPane());
    }

    private void checkUpdate() {
        // needUpdate runs on a worker thread so the UI is not held up. Changes to the attached
        // scene graph are deferred to Platform.runLater, since JavaFX requires them on its
        // application thread.
        ThreadUtil.execute(() -> {
            //检查是否需要升级
            boolean needUpdate = UpdateUtil.needUpdate();
            HBox hBox = new HBox(UIConstant.spacing, new AboutMe());
            hBox.setAlignment(Pos.CENTER);
            Platform.runLater(() -> {
                if (needUpdate) {
                    // The AboutMe box is always shown; the upgrade button is appended only when an
                    // update is available.
                    hBox.getChildren().add(upgradeBox);
                }
                leftVbox.getChildren().addAll(hBox);
                VBox.setMargin(hBox, new Insets(0, 0, 10, 0));
            });
        });
    }

    /**
     * 获取树导航
     *
     * @return 树导航
     */
    private TreeView<String> getTreeView() {
        //导航
        TreeItem<String> grayItem = new TreeItem<>(gray);
        TreeItem<String> compressItem = new TreeItem<>(compress);
        TreeItem<String> rotateItem = new TreeItem<>(rotate);
        TreeItem<String> binaryItem = new TreeItem<>(binary);
        TreeItem<String> pressTextItem = new TreeItem<>(pressText);
        TreeItem<String> flipItem = new TreeItem<>(flip);
        TreeItem<String> convertItem = new TreeItem<>(convert);
        TreeItem<String> scaleItem = new TreeItem<>(scale);
        TreeItem<String> toCharItem = new TreeItem<>(toChar);
        TreeItem<String> toPixelItem = new TreeItem<>(toPixel);
        TreeItem<String> text2ImgItem = new TreeItem<>(text2Img);
        TreeItem<String> backgroundRemoveItem = new TreeItem<>(backgroundRemove);
        TreeItem<String> root = new TreeItem<>("");
        root.setExpanded(true);
        // This list order is the on-screen order. compressItem must stay first for selectFirst and
        // the initial CompressPane to agree.
        root.getChildren().setAll(ListUtil.of(
                compressItem, convertItem, grayItem, scaleItem,
                rotateItem, pressTextItem, toCharItem, toPixelItem,
                flipItem, text2ImgItem, binaryItem, backgroundRemoveItem
        ));
        TreeView<String> nav = new TreeView<>();
        nav.setRoot(root);
        nav.setShowRoot(false);
        nav.getStyleClass().add("alt-icon");
        nav.getSelectionModel().selectFirst();
        // Any mouse click, including on the already selected item, rebuilds that item's pane, so
        // input typed into the old pane is discarded.
        nav.setOnMouseClicked(event -> click(event));
        return nav;
    }

    /**
     * 导航列表点击事件
     *
     * @param event 点击事件
     */
    void click(MouseEvent event) {
        TreeItem<String> selectedItem = nav.getSelectionModel().getSelectedItem();
        // Clicks when nothing is selected are ignored.
        if (selectedItem == null) {
            return;
        }
        String value = selectedItem.getValue();
        // Item values are the label constants. A value matching no case falls to default and
        // leaves the current pane in place.
        switch (value) {
            case compress:
                this.setCenter(new CompressPane());
                break;
            case gray:
                this.setCenter(new GrayPane());
                break;
            case rotate:
                this.setCenter(new RotatePane());
                break;
            case binary:
                this.setCenter(new BinaryPane());
                break;
            case pressText:
                this.setCenter(new PressTextPane());
                break;
            case flip:
                this.setCenter(new FlipPane());
                break;
            case convert:
                this.setCenter(new ConvertPane());
                break;
            case scale:
                this.setCenter(new ScalePane());
                break;
            case toChar:
                this.setCenter(new Image2CharPane());
                break;
            case toPixel:
                this.setCenter(new PixelPane());
                break;
            case text2Img:
                this.setCenter(new Text2PicturePane());
                break;
            case backgroundRemove:
                this.setCenter(new BackgroundRemovePane());
                break;
            default:
                break;
        }
    }

}
