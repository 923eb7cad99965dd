/*
 * Shows a form for a prompt and a style, bound to a Text2ImgModel, next to a button on the left,
 * with an ImageView in the center. The button calls genImg, which validates and persists the form,
 * loads an image from url into the view and sets a click handler. A click then opens a preview
 * dialog owned by the primary stage.
 */
package com.talvezo.picture.ui;

import com.dlsc.formsfx.model.structure.Field;
import com.dlsc.formsfx.model.structure.Form;
import com.dlsc.formsfx.model.structure.Group;
import com.dlsc.formsfx.view.renderer.FormRenderer;
import com.talvezo.picture.App;
import com.talvezo.picture.constant.UIConstant;
import com.talvezo.picture.model.Text2ImgModel;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;

public class Text2ImgPane extends BorderPane {

    private final Form form;
    /**
     * Set by getRightPane during construction; genImg relies on it being non-null.
     */
    private ImageView imageView;
    private final Text2ImgModel model = new Text2ImgModel();


    public Text2ImgPane(){
        this.form = getForm();
        Button button = new Button();
        button.setOnAction(action -> genImg());
        HBox hBox = new HBox(UIConstant.spacing, new FormRenderer(form), button);

        setLeft(hBox);
        setCenter(getRightPane());
    }

    private void genImg(){
        // If the form is invalid, nothing is persisted and the current image stays.
        if (!form.isValid()){
            return;
        }
        form.persist();
        String url = "";
        imageView.setImage(new Image(url));
        // Each call replaces the previous handler, so a click previews the image from the latest
        // call.
        imageView.setOnMouseClicked(event -> {
            ImageView preview = new ImageView(new Image(url));
            Dialog<Object> dialog = new Dialog<>();
            dialog.getDialogPane().setContent(preview);
            dialog.initOwner(App.primaryStage);
            dialog.setTitle("图片预览");
            dialog.getDialogPane().getButtonTypes().add(new ButtonType("关闭", ButtonBar.ButtonData.CANCEL_CLOSE));
            // show is non-blocking, so the window stays usable while the preview is open.
            dialog.show();
        });
    }

    private Node getRightPane() {
        // Shows the default image until genImg replaces it.
        imageView = new ImageView(UIConstant.defaultImg);
        return imageView;
    }

    /**
     * Fields write into the model's properties only when persist is called.
     */
    private Form getForm(){
        return Form.of(
                Group.of(
                        Field.ofStringType(model.promptProperty())
                                .required(true)
                                .placeholder("")
                                .label(""),
                        Field.ofSingleSelectionType(model.styleProperty(), model.styleStrProperty())
                                .label("")
                )
        );
    }
}
