/*
 * Shared layout numbers and the classpath path of the fallback image.
 */
package com.talvezo.picture.constant;

/**
 * @className: UIConstant
 * @description: UI常量
 */
public interface UIConstant {

    int spacing = 10;
    int search_text_field_width = 300;
    String defaultImg = "/imgs/default_img.png";
}
