package com.talvezo.picture.ui;

import javafx.scene.layout.HBox;

/**
 * 图片转图片
 */
public class Img2ImgPane extends HBox {

}
