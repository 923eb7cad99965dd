/*
 * Wraps one bindable integer whose start value comes from the constructor.
 */
package com.talvezo.picture.model;

import javafx.beans.property.SimpleIntegerProperty;

public class IntegerModel {

    /**
     * The constructor always overwrites this 70 with its own value.
     */
    private final SimpleIntegerProperty simpleIntegerProperty = new SimpleIntegerProperty(70);

    public IntegerModel(int defaultValue) {
        setSimpleIntegerProperty(defaultValue);
    }

    public int getSimpleIntegerProperty() {
        return simpleIntegerProperty.get();
    }

    public SimpleIntegerProperty simpleIntegerPropertyProperty() {
        return simpleIntegerProperty;
    }

    public void setSimpleIntegerProperty(int simpleIntegerProperty) {
        this.simpleIntegerProperty.set(simpleIntegerProperty);
    }
}
