/*
 * Puts a small flat "关于" button in a centered box; each click opens a new non-modal dialog over
 * the main stage with project links, acknowledgements, a donation image and a contact mail link.
 * Every link click hands its work to the system browser or mail client on a virtual thread, so the
 * JavaFX thread is never held by the desktop call. Nothing is kept between openings: each dialog
 * and its links are built from scratch.
 */
package com.talvezo.picture.ui;

import cn.hutool.core.swing.DesktopUtil;

import com.talvezo.picture.App;
import com.talvezo.picture.constant.UIConstant;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;

public class AboutMe extends HBox {

    /**
     * The box holds only the button, so this control's size is the button's size.
     */
    public AboutMe() {
        var button = new Button("关于");
        button.getStyleClass().addAll("small", "flat");
        // The dialog is built inside the handler, not in the constructor, so each click gets a
        // new, independent dialog.
        button.setOnAction(action -> showAboutMe());
        button.setCursor(Cursor.HAND);
        getChildren().addAll(button);
        setAlignment(Pos.CENTER);
    }

    /**
     * Builds a new dialog on every click: the open-source link, the thanks with their links, then
     * the donation and contact boxes.
     */
    private void showAboutMe() {
        String url = "https://repo.example/project/picture_desktop";
        Hyperlink hyperlink = new Hyperlink(url);
        // Desktop calls run on their own thread: on Linux they block for good on the FX thread.
        hyperlink.setOnAction(event -> Thread.ofVirtual().start(() -> DesktopUtil.browse(url)));
        // The bottom padding of 10 separates the open-source row from the thanks heading below it.
        HBox openSource = new HBox(UIConstant.spacing, new Label("开源地址："), hyperlink);
        openSource.setPadding(new Insets(0, 0, 10, 0));
        // 感谢
        // Hutool
        String hutool = "https://hutool.cn/";
        Hyperlink hutoolLink = new Hyperlink(hutool);
        // Same hand-off as the open-source link, so browsing never runs on the JavaFX thread.
        hutoolLink.setOnAction(event -> Thread.ofVirtual().start(() -> DesktopUtil.browse(hutool)));
        HBox hutoolBox = new HBox(UIConstant.spacing, new Label("Hutool："), hutoolLink);

        // imagetool
        String imagetool = "https://repo.example/project/imagetool";
        Hyperlink imagetoolLink = new Hyperlink(imagetool);
        imagetoolLink.setOnAction(event -> Thread.ofVirtual().start(() -> DesktopUtil.browse(imagetool)));
        HBox imagetoolBox = new HBox(UIConstant.spacing, new Label("imagetool："), imagetoolLink);


        Text thank = new Text("特别鸣谢：");
        thank.getStyleClass().addAll("title-4");

        Text donate = new Text("捐赠：");
        donate.getStyleClass().addAll("title-4");
        // A path without a scheme is resolved against the classpath, so the image is loaded from
        // the application's resources.
        ImageView donateImg = new ImageView("/imgs/donation.jpg");
        // With the ImageView default of preserveRatio false, both fits force a 300 by 300 box, and
        // a non-square image is stretched to fill it.
        donateImg.setFitHeight(300);
        donateImg.setFitWidth(300);
        VBox donateBox = new VBox(UIConstant.spacing, donate, new Label("您的支持是我们更好发展的动力"), donateImg);
        donateBox.setPadding(new Insets(10, 0, 10, 0));
        donateBox.setAlignment(Pos.CENTER);

        Hyperlink mailLink = new Hyperlink("contact@mail.example");
        mailLink.setOnAction(event -> Thread.ofVirtual().start(() -> {
            try {
                // Hands the mailto URI to the system mail client; a failure here is rethrown
                // unchecked on that thread.
                DesktopUtil.getDsktop().mail(new URI("mailto:contact@mail.example"));
            } catch (IOException | URISyntaxException e) {
                throw new RuntimeException(e);
            }
        }));
        HBox emailBox = new HBox(UIConstant.spacing, new Label("联系我："), mailLink);
        emailBox.setPadding(new Insets(0, 0, 10, 0));

        VBox vBox = new VBox(UIConstant.spacing, openSource, thank, hutoolBox, imagetoolBox, donateBox, emailBox);
        vBox.setPadding(new Insets(10));

        Dialog<Object> dialog = new Dialog<>();
        // The owner has to be set before show; it keeps the dialog positioned over and tied to the
        // main window.
        dialog.initOwner(App.primaryStage);
        dialog.getDialogPane().setContent(vBox);
        dialog.setTitle("关于");
        // The one button is of type CANCEL_CLOSE, which a JavaFX Dialog needs before its window
        // close control will dismiss it.
        dialog.getDialogPane().getButtonTypes().add(new ButtonType("确认", ButtonBar.ButtonData.CANCEL_CLOSE));
        // show rather than showAndWait, so the click handler returns at once and the dialog stays
        // non-modal to the code.
        dialog.show();
    }
}
