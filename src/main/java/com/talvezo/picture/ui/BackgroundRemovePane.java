/*
 * Background-removal tab on BasePane: it has no extra footer controls, it always writes its
 * results with a png suffix, and it sends each selected file to ImgUtil.backgroundRemoval.
 */
package com.talvezo.picture.ui;

import com.talvezo.picture.utils.ImgUtil;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 背景去除界面
 */
public class BackgroundRemovePane extends BasePane {

    private final Logger log = LoggerFactory.getLogger(BackgroundRemovePane.class);

    public BackgroundRemovePane() {
        // Set before setFooterNode; a non-blank suffix replaces each source file's own extension
        // when BasePane names the temp output.
        this.suffix = "png";
        super.setFooterNode(null);
    }


    @Override
    protected void doOptImg(File imgFile, File targetFile) {
        ImgUtil.backgroundRemoval(imgFile, targetFile, null, 255);
    }
}
