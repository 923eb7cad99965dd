/*
 * Holds an immutable pair of ints, x and y, set by the constructor and read through getters.
 */
package com.talvezo.picture.ui;

/**
 * 文字水印相对图片中心的坐标偏移
 */
public class Location {

    private final int x;
    private final int y;

    public Location(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
