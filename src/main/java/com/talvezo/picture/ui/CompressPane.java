/*
 * Compresses each image at a chosen quality percentage and sets the output suffix to jpg. The
 * percentage comes from a FormsFX form bound to an IntegerModel. checkForm reports whether it is
 * within 1–100, and doOptImg persists the form before scaling the value for ImgUtil.compress.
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

public class CompressPane extends BasePane {

    /**
     * Static, so every CompressPane shares one percentage. MainUI builds a new pane on each click,
     * so the last persisted value carries over; it starts at 100.
     */
    private static final IntegerModel model = new IntegerModel(100);
    private final Form form = Form.of(Group.of(
            Field.ofIntegerType(model.simpleIntegerPropertyProperty())
                    .label("百分比：")
                    .tooltip("值越小，压缩后的图片体积越小")
                    .validate(IntegerRangeValidator.between(1, 100, "压缩百分比不能小于1且不能大于100")))
    );

    public CompressPane() {
        FormRenderer node = new FormRenderer(form);
        super.setFooterNode(node, "*.gif");
        super.suffix = "jpg";
    }

    @Override
    protected void doOptImg(File imgFile, File targetFile) {
        form.persist();
        // Multiplying by 1.0f avoids integer division, so 75 gives 0.75 rather than 0; a valid
        // 1–100 maps to 0.01–1.0.
        float quality = model.getSimpleIntegerProperty() * 1.0f / 100;
        ImgUtil.compress(imgFile, targetFile, quality);
    }

    @Override
    protected boolean checkForm() {
        return form.isValid();
    }
}
