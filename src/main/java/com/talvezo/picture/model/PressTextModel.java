/*
 * Holds the text-overlay form state: the text, revolve and alpha values, font family, style, size
 * and placement, each as a JavaFX property, along with the choice lists the form offers. The
 * choice lists are built once at construction, while the selected strings change as the user
 * picks. The integer helpers convert those picks by position in the same fixed lists, so the lists
 * and helpers must keep the same order.
 */
package com.talvezo.picture.model;

import cn.hutool.core.collection.ListUtil;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.text.Font;

/**
 * Text-overlay settings bound to form controls; getStyleInteger turns the chosen style into a
 * java.awt.Font style and getLocationInteger the chosen location into a 1-based code.
 */
public class PressTextModel {
    private final SimpleStringProperty pressText = new SimpleStringProperty("");
    /**
     * revolve starts at 0 and alpha at 50; no range is enforced here.
     */
    private final SimpleIntegerProperty revolve = new SimpleIntegerProperty(0);
    private final SimpleIntegerProperty alpha = new SimpleIntegerProperty(50);
    /**
     * Filled from getFonts at construction, so fonts installed later are not listed.
     */
    private final SimpleListProperty<String> fontFamily = new SimpleListProperty<>(FXCollections.observableArrayList(getFonts()));
    private final ObjectProperty<String> fontFamilyStr = new SimpleObjectProperty<>("华文楷体");
    private final SimpleListProperty<String> fontStyle = new SimpleListProperty<>(FXCollections.observableArrayList(getFontStyleList()));
    /**
     * Starts at 正常, the first style, which getStyleInteger maps to PLAIN.
     */
    private final ObjectProperty<String> fontStyleStr = new SimpleObjectProperty<>(getFontStyleList().getFirst());
    /**
     * Starts at 40, inside the 1 to 50 range that getFontSize offers.
     */
    private final SimpleIntegerProperty fontSize = new SimpleIntegerProperty(40);
    private final SimpleListProperty<String> fontLocation = new SimpleListProperty<>(FXCollections.observableArrayList(getLocation()));
    /**
     * Starts at 左上角, which getLocationInteger maps to 1.
     */
    private final ObjectProperty<String> fontLocationStr = new SimpleObjectProperty<>(getLocation().getFirst());

    private List<String> getFontStyleList() {
        // Order is the contract: getStyleInteger maps these positions to java.awt.Font styles.
        return ListUtil.of("正常", "斜体", "粗体");
    }

    /**
     * Position sets the code getLocationInteger returns: 左上角 is 1, 右下角 5, 中间 9 and 平铺 10.
     */
    private List<String> getLocation() {
        return ListUtil.of("左上角", "上方", "右上角", "右方", "右下角", "下方", "左下角", "左方", "中间", "平铺");
    }

    /**
     * java.awt.Font style of the chosen entry: 正常 gives PLAIN, 斜体 ITALIC, 粗体 BOLD. A null or
     * unknown choice also gives PLAIN.
     */
    public int getStyleInteger() {
        List<String> fontStyleList = getFontStyleList();
        int[] awtStyles = {java.awt.Font.PLAIN, java.awt.Font.ITALIC, java.awt.Font.BOLD};
        int size = fontStyleList.size();
        for (int i = 0; i < size; i++) {
            // Calling equals on the list entry means a null choice fails to match instead of
            // throwing.
            if (fontStyleList.get(i).equals(getFontStyleStr())) {
                return awtStyles[i];
            }
        }
        return java.awt.Font.PLAIN;
    }

    /**
     * Returns the 1-based position of the chosen location; for example, 右方 sits at index 3 and
     * gives 4. A null or unknown choice falls through to 1, the same code as 左上角.
     */
    public int getLocationInteger() {
        List<String> locations = getLocation();
        int size = locations.size();
        for (int i = 0; i < size; i++) {
            if (locations.get(i).equals(getFontLocationStr())) {
                return i + 1;
            }
        }
        return 1;
    }

    private List<String> getFonts() {
        // Keeps only family names with no Latin letter, so a name like Arial is dropped while one
        // written wholly in CJK characters is kept.
        return Font.getFamilies().stream().filter(item -> !item.matches(".*[a-zA-Z].*")).toList();
    }

    public String getPressText() {
        return pressText.get();
    }

    public SimpleStringProperty pressTextProperty() {
        return pressText;
    }

    public void setPressText(String pressText) {
        this.pressText.set(pressText);
    }

    public int getAlpha() {
        return alpha.get();
    }

    public SimpleIntegerProperty alphaProperty() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha.set(alpha);
    }

    public ObservableList<String> getFontFamily() {
        return fontFamily.get();
    }

    public SimpleListProperty<String> fontFamilyProperty() {
        return fontFamily;
    }

    public void setFontFamily(ObservableList<String> fontFamily) {
        this.fontFamily.set(fontFamily);
    }

    public ObservableList<String> getFontStyle() {
        return fontStyle.get();
    }

    public SimpleListProperty<String> fontStyleProperty() {
        return fontStyle;
    }

    public void setFontStyle(ObservableList<String> fontStyle) {
        this.fontStyle.set(fontStyle);
    }

    /**
     * Builds a new list from 1 to 50 on every call. It lists the size choices and does not read
     * the fontSize property, which is reached through fontSizeProperty.
     */
    public ObservableList<Integer> getFontSize() {
        final int maxFontSize = 50;
        List<Integer> list = new ArrayList<>(maxFontSize);
        for (int i = 0; i < maxFontSize; i++) {
            list.add(i + 1);
        }
        return FXCollections.observableList(list);
    }

    public ObservableList<String> getFontLocation() {
        return fontLocation.get();
    }

    public SimpleListProperty<String> fontLocationProperty() {
        return fontLocation;
    }

    public void setFontLocation(ObservableList<String> fontLocation) {
        this.fontLocation.set(fontLocation);
    }

    public String getFontFamilyStr() {
        return fontFamilyStr.get();
    }

    public ObjectProperty<String> fontFamilyStrProperty() {
        return fontFamilyStr;
    }

    public void setFontFamilyStr(String fontFamilyStr) {
        this.fontFamilyStr.set(fontFamilyStr);
    }

    public String getFontStyleStr() {
        return fontStyleStr.get();
    }

    public ObjectProperty<String> fontStyleStrProperty() {
        return fontStyleStr;
    }

    public void setFontStyleStr(String fontStyleStr) {
        this.fontStyleStr.set(fontStyleStr);
    }

    public String getFontLocationStr() {
        return fontLocationStr.get();
    }

    public ObjectProperty<String> fontLocationStrProperty() {
        return fontLocationStr;
    }

    public void setFontLocationStr(String fontLocationStr) {
        this.fontLocationStr.set(fontLocationStr);
    }

    public int getRevolve() {
        return revolve.get();
    }

    public SimpleIntegerProperty revolveProperty() {
        return revolve;
    }

    public void setRevolve(int revolve) {
        this.revolve.set(revolve);
    }

    public SimpleIntegerProperty fontSizeProperty() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize.set(fontSize);
    }


}
