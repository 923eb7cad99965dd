/*
 * Form row pairing a caller-supplied label with a color picker preset to a given color; callers
 * read or observe the chosen color through getColorPicker.
 */
package com.talvezo.picture.ui;

import com.talvezo.picture.constant.UIConstant;

import javafx.geometry.Insets;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;

/**
 * 拾色器表单
 *
 */
public class ColorPickerForm extends HBox {

    private final ColorPicker colorPicker;

    public ColorPickerForm(Label label, Color defaultColor) {
        this.colorPicker = new ColorPicker();
        this.colorPicker.setValue(defaultColor);
        // The caller's label is changed in place: a top padding of 5 is set on it before it is
        // added next to the picker.
        label.setPadding(new Insets(5, 0, 0, 0));
        getChildren().addAll(label, this.colorPicker);
        setSpacing(UIConstant.spacing);
    }

    public ColorPicker getColorPicker() {
        return this.colorPicker;
    }
}
