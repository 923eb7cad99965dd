/*
 * Renders a short text as an image instead of editing a selected file. A form bound to a
 * PressTextModel supplies the text, font family, style and size, and two color pickers supply the
 * text and background colors. doOptImg persists the form, converts the JavaFX colors to AWT
 * colors, and passes everything to ImgUtil.createImage, which writes to an output stream on the
 * target file.
 */
package com.talvezo.picture.ui;

import cn.hutool.core.collection.ListUtil;

import com.dlsc.formsfx.model.structure.Field;
import com.dlsc.formsfx.model.structure.Form;
import com.dlsc.formsfx.model.structure.Group;
import com.dlsc.formsfx.model.validators.StringLengthValidator;
import com.dlsc.formsfx.view.renderer.FormRenderer;
import com.talvezo.picture.constant.UIConstant;
import com.talvezo.picture.model.PressTextModel;
import com.talvezo.picture.utils.ImgUtil;

import java.awt.Font;
import java.io.File;
import java.io.IOException;

import javafx.geometry.Insets;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

import javax.imageio.ImageIO;

/**
 * 文字转图片
 */
public class Text2PicturePane extends BasePane {
    private final PressTextModel model = new PressTextModel();
    private Form form;
    private ColorPicker textColor;
    private ColorPicker backgroundColor;

    public Text2PicturePane(){
        // Hides the image selection, fixes output as png and enables the operation button.
        // selectedImgs is seeded with one file from UIConstant.defaultImg; doOptImg ignores that
        // input file.
        super.showSelectImgBtn = false;
        super.suffix = "png";
        super.optBtnDisabled = false;
        super.selectedImgs = ListUtil.of(new File(UIConstant.defaultImg));

        FormRenderer footerNode = new FormRenderer(getForm());

        ColorPickerForm textPickerForm = new ColorPickerForm(new Label("字体颜色："), Color.BLACK);
        textColor = textPickerForm.getColorPicker();

        ColorPickerForm colorPickerForm = new ColorPickerForm(new Label("背景颜色："), Color.TRANSPARENT);
        backgroundColor = colorPickerForm.getColorPicker();

        HBox hBox = new HBox(UIConstant.spacing, textPickerForm, textColor, colorPickerForm);
        hBox.setPadding(new Insets(0,0,0,20));
        VBox vBox = new VBox(footerNode, hBox);
        super.setFooterNode(vBox);
    }

    private Form getForm() {
        // Preset before the form is built, so the size field opens at 100.
        model.setFontSize(100);
        // The form field is assigned here as a side effect; doOptImg and checkForm use it, so
        // getForm must run before either.
        form = Form.of(
                Group.of(
                        Field.ofStringType(model.pressTextProperty()).placeholder("输入文字").required(true).span(6)
                                .validate(StringLengthValidator.between(1, 10, "文字长度在1~10之间"))
                                .label("文字："),
                        Field.ofSingleSelectionType(model.fontFamilyProperty(), model.fontFamilyStrProperty()).span(6)
                                .label("字体："),
                        Field.ofSingleSelectionType(model.fontStyleProperty(), model.fontStyleStrProperty()).span(6)
                                .label("样式："),
                        Field.ofIntegerType(model.fontSizeProperty()).span(6)
                                .label("大小：")
                )
        );
        return form;
    }

    @Override
    protected void doOptImg(File imgFile, File targetFile) {
        form.persist();
        try {
            // The colors are read when the operation runs, not when the pane is built.
            Color color = textColor.getValue();
            Color bgColor = backgroundColor.getValue();
            // JavaFX color components and opacity are doubles from 0 to 1, and the float AWT
            // constructor takes the same range. For example, the default transparent background
            // becomes alpha 0f.
            ImgUtil.createImage(model.getPressText(), new Font(model.getFontFamilyStr(), model.getStyleInteger(), model.fontSizeProperty().get())
                    , new java.awt.Color((float) bgColor.getRed(), (float) bgColor.getGreen(), (float) bgColor.getBlue(), (float) bgColor.getOpacity())
                    , new java.awt.Color((float) color.getRed(), (float) color.getGreen(), (float) color.getBlue(), (float) color.getOpacity())
                    , ImageIO.createImageOutputStream(targetFile));
        } catch (IOException e) {
            // An IOException, for example from opening the stream on the target file, is rethrown
            // unchecked.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected boolean checkForm() {
        // Only the form fields are validated; the color pickers are not checked.
        return form.isValid();
    }
}
