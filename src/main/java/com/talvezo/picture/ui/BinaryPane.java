/*
 * Binarization tab on BasePane: it has no footer controls, it leaves suffix empty so each result
 * keeps its source extension, and it sends each file to ImgUtil.binary.
 */
package com.talvezo.picture.ui;

import com.talvezo.picture.utils.ImgUtil;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 二值化界面
 *
 */
public class BinaryPane extends BasePane {

    private final Logger log = LoggerFactory.getLogger(BinaryPane.class);

    public BinaryPane() {
        super.setFooterNode(null);
    }

    @Override
    protected void doOptImg(File imgFile, File targetFile) {
        ImgUtil.binary(imgFile, targetFile);
    }
}
