/*
 * Grays each image by passing it to ImgUtil.gray. There are no settings, so the footer node is
 * null, and checkForm is not overridden.
 */
package com.talvezo.picture.ui;

import com.talvezo.picture.utils.ImgUtil;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 置灰
 */
public class GrayPane extends BasePane {

    private final Logger log = LoggerFactory.getLogger(GrayPane.class);

    public GrayPane() {
        super.setFooterNode(null);
    }

    /**
     * 置灰
     *
     * @param imgFile    图片文件
     * @param targetFile 目标文件
     */
    @Override
    protected void doOptImg(File imgFile, File targetFile) {
        ImgUtil.gray(imgFile, targetFile);
    }

}
