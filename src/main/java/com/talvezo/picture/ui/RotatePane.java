/*
 * Rotates each image by a whole-degree angle entered in a form, which starts at 90. checkForm
 * reports whether the angle is within 0–360, and doOptImg persists the form before calling
 * ImgUtil.rotate.
 */
package com.talvezo.picture.ui;

import com.dlsc.formsfx.model.structure.Field;
import com.dlsc.formsfx.model.structure.Form;
import com.dlsc.formsfx.model.structure.Group;
import com.dlsc.formsfx.model.validators.IntegerRangeValidator;
import com.dlsc.formsfx.view.renderer.FormRenderer;
import com.talvezo.picture.model.IntegerModel;
import com.talvezo.picture.utils.ImgUtil;

import java.io.File;

/**
 * 旋转界面
 */
public class RotatePane extends BasePane {

    private final IntegerModel model = new IntegerModel(90);
    private final Form form = Form.of(
            Group.of(
                    Field.ofIntegerType(model.simpleIntegerPropertyProperty()).label("旋转角度：")
                            .validate(IntegerRangeValidator.between(0, 360, "旋转角度不能小于0且不能大于360"))
            )
    );

    public RotatePane() {
        FormRenderer node = new FormRenderer(form);
        super.setFooterNode(node);
    }

    @Override
    protected void doOptImg(File imgFile, File targetFile) {
        form.persist();
        // rotate takes the angle between source and target, unlike the (source, target) order used
        // by the other panes' ImgUtil calls.
        ImgUtil.rotate(imgFile, model.getSimpleIntegerProperty(), targetFile);
    }

    @Override
    protected boolean checkForm() {
        return form.isValid();
    }
}
