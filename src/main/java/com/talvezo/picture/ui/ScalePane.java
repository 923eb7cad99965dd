/*
 * Scales an image either by a single ratio or to a fixed width and height. A radio field picks the
 * mode, and each change of mode rebuilds the form and swaps the rendered form inside the footer
 * node. checkForm validates whichever form is current. doOptImg first persists the field values
 * into the bound properties, then calls ImgUtil.scale for the chosen mode.
 */
package com.talvezo.picture.ui;

import cn.hutool.core.collection.ListUtil;
import cn.hutool.core.io.IORuntimeException;

import com.dlsc.formsfx.model.structure.Field;
import com.dlsc.formsfx.model.structure.Form;
import com.dlsc.formsfx.model.structure.Group;
import com.dlsc.formsfx.model.validators.DoubleRangeValidator;
import com.dlsc.formsfx.model.validators.IntegerRangeValidator;
import com.dlsc.formsfx.view.controls.SimpleRadioButtonControl;
import com.dlsc.formsfx.view.renderer.FormRenderer;
import com.talvezo.picture.utils.ImgUtil;
import com.talvezo.picture.utils.ui.AlertUtil;

import java.io.File;
import java.util.List;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ListProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;

/**
 * 缩放图片，按比例缩放和按宽高缩放
 */
public class ScalePane extends BasePane {
    /**
     * Backs the ratio field and starts at 1, so an untouched ratio keeps the original size.
     */
    private final DoubleProperty ratioProperty = new SimpleDoubleProperty(1);
    private final IntegerProperty widthProperty = new SimpleIntegerProperty();
    private final IntegerProperty heightProperty = new SimpleIntegerProperty();
    /**
     * Choices shown as radio buttons in both forms; type holds the selected one and starts at the
     * first entry, which is the ratio mode that the initial getForm builds.
     */
    private final ListProperty<String> typeProperty = new SimpleListProperty<>(FXCollections.observableArrayList(getTypeList()));
    private final ObjectProperty<String> type = new SimpleObjectProperty<>(getTypeList().getFirst());
    /**
     * Field initializers run in order, so every property exists before getForm binds to it. The
     * listener reassigns form, so doOptImg and checkForm always act on the form currently shown.
     */
    private Form form = getForm();
    private final FormRenderer footerNode = new FormRenderer(form);

    public ScalePane(){
        super.setFooterNode(footerNode);
        setTypeListener();
    }

    /**
     * Must run after footerNode exists, because the listener writes into footerNode.
     */
    private void setTypeListener(){
        type.addListener((observable, oldValue, newValue) -> {
            // 刷新界面
            form.getGroups().clear();
            // The mode is matched by exact text, so these strings must stay equal to the entries
            // in getTypeList.
            if ("按比例缩放".equals(type.get())){
                form = getForm();
            } else {
                // Both sizes are required and must be at least 1, so checkForm fails on a zero or
                // empty size.
                form = Form.of(
                        Group.of(
                                Field.ofSingleSelectionType(typeProperty, type)
                                        .label("方式：")
                                        .id("0")
                                        .render(new SimpleRadioButtonControl()),
                                Field.ofIntegerType(widthProperty).required(true)
                                        .validate(IntegerRangeValidator.atLeast(1, "图片宽度最小为1"))
                                        .label("宽度：")
                                        .tooltip("输入缩放后的宽度"),
                                Field.ofIntegerType(heightProperty).required(true)
                                        .validate(IntegerRangeValidator.atLeast(1, "图片高度最小为1"))
                                        .label("高度：")
                                        .tooltip("输入缩放后的高度")
                        ));
            }
            // footerNode stays the footer given to BasePane; only its child renderer is replaced.
            footerNode.getChildren().clear();
            footerNode.getChildren().addFirst(new FormRenderer(form));
        });
    }

    private Form getForm(){
        return Form.of(
                Group.of(
                        Field.ofSingleSelectionType(typeProperty, type)
                                .label("方式：")
                                .id("0")
                                .render(new SimpleRadioButtonControl()),
                        Field.ofDoubleType(ratioProperty)
                                .validate(DoubleRangeValidator.between(0, 5, "缩放比率在0~5之间"))
                                .label("比率：")
                                .tooltip("比例大于1时为放大，小于1大于0为缩小")
                ));
    }

    @Override
    protected void doOptImg(File imgFile, File targetFile) {
        // Without persist, the properties would still hold the values from the last persist, not
        // what the user just typed.
        form.persist();
        if ("按比例缩放".equals(type.get())) {
            // The double ratio is narrowed to float; for example, 0.5 halves both sides.
            ImgUtil.scale(imgFile, targetFile, (float) ratioProperty.get());
        } else {
            try{
                ImgUtil.scale(imgFile, targetFile, widthProperty.get(), heightProperty.get(), null);
            } catch (IORuntimeException e){
                AlertUtil.alertError("错误", "请选择其他宽高尺寸");
                throw new RuntimeException(e);
            }

        }
    }

    @Override
    protected boolean checkForm() {
        return form.isValid();
    }

    /**
     * Order matters because the first entry is the default mode.
     */
    private List<String> getTypeList(){
        return ListUtil.of("按比例缩放", "按指定宽高缩放");
    }
}
