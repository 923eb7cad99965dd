/*
 * Holds the text-to-image form state: a prompt string and a style picked from a choice list, each
 * as a bindable JavaFX property.
 */
package com.talvezo.picture.model;

import cn.hutool.core.collection.ListUtil;

import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class Text2ImgModel {

    private final StringProperty prompt = new SimpleStringProperty("");

    /**
     * The list and the default selection each call getStyle, so both see the same single entry and
     * the selection starts on it.
     */
    private final SimpleListProperty<String> style = new SimpleListProperty<>(FXCollections.observableArrayList(getStyle()));
    private final ObjectProperty<String> styleStr = new SimpleObjectProperty<>(getStyle().getFirst());

    private List<String> getStyle() {
        return ListUtil.of("");
    }

    public String getPrompt() {
        return prompt.get();
    }

    public StringProperty promptProperty() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt.set(prompt);
    }

    /**
     * The style list has no plain getter; controls reach it through this property.
     */
    public SimpleListProperty<String> styleProperty() {
        return style;
    }

    public void setStyle(ObservableList<String> style) {
        this.style.set(style);
    }

    public String getStyleStr() {
        return styleStr.get();
    }

    public ObjectProperty<String> styleStrProperty() {
        return styleStr;
    }

    public void setStyleStr(String styleStr) {
        this.styleStr.set(styleStr);
    }

}
