/*
 * Passes each image to ImgUtil.flip, with a null footer node because it has no settings.
 */
package com.talvezo.picture.ui;

import com.talvezo.picture.utils.ImgUtil;

import java.io.File;

/**
 * 翻转界面
 */
public class FlipPane extends BasePane {


    public FlipPane() {
        super.setFooterNode(null);
    }

    @Override
    protected void doOptImg(File imgFile, File targetFile) {
        ImgUtil.flip(imgFile, targetFile);
    }
}
