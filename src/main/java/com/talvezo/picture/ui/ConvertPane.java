/*
 * Converts images to a target format picked from a single-selection form field, which checkForm
 * requires to be filled. beforeDoOpt copies the chosen type name into the inherited suffix.
 * doOptImg persists the form, then converts either directly or, for a non-PNG source and an ICNS
 * target, in two steps through a temporary PNG file.
 */
package com.talvezo.picture.ui;

import com.dlsc.formsfx.model.structure.Field;
import com.dlsc.formsfx.model.structure.Form;
import com.dlsc.formsfx.model.structure.Group;
import com.dlsc.formsfx.view.renderer.FormRenderer;
import com.talvezo.picture.model.ConvertModel;
import com.talvezo.picture.utils.ImgUtil;

import java.io.File;

/**
 * 格式转换界面
 */
public class ConvertPane extends BasePane {
    private final ConvertModel model = new ConvertModel();
    /**
     * getForm reads model, so model must stay declared above this field; field initializers run in
     * textual order and model would otherwise still be null.
     */
    private final Form form = this.getForm();

    public ConvertPane() {
        FormRenderer formRenderer = new FormRenderer(form);
        super.setFooterNode(formRenderer, "*.ico");
    }

    private Form getForm() {
        return Form.of(
                Group.of(
                        Field.ofSingleSelectionType(model.targetTypePropertyProperty(), model.targetTypeStrProperty())
                                .required(true)
                                .label("目标类型：")
                )
        );
    }


    @Override
    protected void doOptImg(File imgFile, File targetFile) {
        form.persist();
        //目标类型是icns
        if (!ImgUtil.isType(imgFile, "png") && ImgUtil.isType(targetFile, "icns")) {
            //非png转icns，需要先转为png
            File tempFile = ImgUtil.getTempFile("png");
            // The source is first written to the temporary PNG and then converted to ICNS; a PNG
            // source, or any other target type, takes the single direct conversion in the else
            // branch.
            ImgUtil.convert(imgFile, tempFile);
            //然后转icns
            ImgUtil.convert(tempFile, targetFile);
        } else {
            ImgUtil.convert(imgFile, targetFile);
        }
    }

    @Override
    protected boolean checkForm() {
        return form.isValid();
    }

    @Override
    protected void beforeDoOpt() {
        super.suffix = model.getTargetTypeStr();
    }
}
