/*
 * Passes each image to ImgUtil.imageToChar; no settings, a null footer node and the "*.gif"
 * pattern.
 */
package com.talvezo.picture.ui;

import com.talvezo.picture.utils.ImgUtil;

import java.io.File;

public class Image2CharPane extends BasePane {

    public Image2CharPane() {
        super.setFooterNode(null, "*.gif");
    }

    @Override
    protected void doOptImg(File imgFile, File targetFile) {
        ImgUtil.imageToChar(imgFile, targetFile);
    }

}
