/*
 * Passes each image to ImgUtil.toPixelImage, using a null footer node because it has no settings.
 */
package com.talvezo.picture.ui;

import com.talvezo.picture.utils.ImgUtil;

import java.io.File;

/**
 * 图片转像素风
 */
public class PixelPane extends BasePane {


    public PixelPane() {
        super.setFooterNode(null);
    }

    @Override
    protected void doOptImg(File imgFile, File targetFile) {
        ImgUtil.toPixelImage(imgFile, targetFile);
    }

}
