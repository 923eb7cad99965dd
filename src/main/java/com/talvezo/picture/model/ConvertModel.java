/*
 * Backs the format-conversion choice with the list of target formats to offer and the selected
 * format, both as JavaFX properties that controls can bind to.
 */
package com.talvezo.picture.model;

import cn.hutool.core.collection.ListUtil;
import cn.hutool.system.SystemUtil;

import java.util.List;

import javafx.beans.property.ListProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ConvertModel {

    /**
     * Built once per model from getTargetTypeList, so the OS check runs at construction.
     */
    private final ListProperty<String> targetTypeProperty = new SimpleListProperty<>(FXCollections.observableArrayList(getTargetTypeList()));

    /**
     * Defaults to jpg, the first entry of the offered list.
     */
    private final ObjectProperty<String> targetTypeStr = new SimpleObjectProperty<>("jpg");

    public ObservableList<String> getTargetTypeProperty() {
        return targetTypeProperty.get();
    }

    public ListProperty<String> targetTypePropertyProperty() {
        return targetTypeProperty;
    }

    public void setTargetTypeProperty(ObservableList<String> targetTypeProperty) {
        this.targetTypeProperty.set(targetTypeProperty);
    }

    public String getTargetTypeStr() {
        return targetTypeStr.get();
    }

    public ObjectProperty<String> targetTypeStrProperty() {
        return targetTypeStr;
    }

    public void setTargetTypeStr(String targetTypeStr) {
        this.targetTypeStr.set(targetTypeStr);
    }

    private List<String> getTargetTypeList() {
        List<String> list = ListUtil.of("jpg", "png", "bmp", "webp", "ico");
        // Either macOS check adds icns, giving six formats on macOS and five elsewhere.
        if (SystemUtil.getOsInfo().isMac() || SystemUtil.getOsInfo().isMacOsX()) {
            list.add("icns");
        }
        return list;
    }

}
