/*
 * Draws watermark text on each image. A FormsFX form bound to PressTextModel collects text,
 * rotation, font, position and alpha, and a separate ColorPicker supplies the colour. doOptImg
 * persists the form and builds AWT colour and font objects. It asks getLocation for an offset from
 * the image center, estimated from font size and text length, and passes everything to
 * ImgUtil.pressText. checkForm exposes only the form's validity.
 */
package com.talvezo.picture.ui;

import com.dlsc.formsfx.model.structure.Field;
import com.dlsc.formsfx.model.structure.Form;
import com.dlsc.formsfx.model.structure.Group;
import com.dlsc.formsfx.model.validators.IntegerRangeValidator;
import com.dlsc.formsfx.view.renderer.FormRenderer;
import com.talvezo.picture.model.PressTextModel;
import com.talvezo.picture.utils.ImgUtil;

import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javafx.geometry.Insets;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PressTextPane extends BasePane {

    private final Logger log = LoggerFactory.getLogger(PressTextPane.class);
    private final PressTextModel model = new PressTextModel();
    /**
     * getForm reads model, so model must stay declared above this line; field initializers run in
     * textual order.
     */
    private final Form form = this.getForm();
    private ColorPicker colorPicker;

    public PressTextPane() {
        // The colour is outside the FormsFX form and is not validated; its value, black by
        // default, is read straight from the picker at processing time.
        ColorPickerForm colorPickerForm = new ColorPickerForm(new Label("字体颜色："), Color.BLACK);
        colorPicker = colorPickerForm.getColorPicker();
        colorPickerForm.setPadding(new Insets(0, 0, 0, 10));
        VBox vBox = new VBox(new FormRenderer(form),
                colorPickerForm
        );
        super.setFooterNode(vBox);
    }

    private Form getForm() {
        return Form.of(
                Group.of(
                        Field.ofStringType(model.pressTextProperty()).placeholder("输入水印文字").label("文字："),
                        Field.ofIntegerType(model.revolveProperty())
                                .validate(IntegerRangeValidator.between(-360, 360, ""))
                                .placeholder("仅当平铺时有效")
                                .span(6)
                                .label("旋转角度"),
                        Field.ofSingleSelectionType(model.fontFamilyProperty(), model.fontFamilyStrProperty())
                                .span(6)
                                .label("字体："),
                        Field.ofSingleSelectionType(model.fontStyleProperty(), model.fontStyleStrProperty())
                                .span(6)
                                .label("样式："),
                        Field.ofIntegerType(model.fontSizeProperty())
                                .span(6)
                                .label("大小："),
                        Field.ofSingleSelectionType(model.fontLocationProperty(), model.fontLocationStrProperty())
                                .span(6)
                                .label("位置："),
                        Field.ofIntegerType(model.alphaProperty())
                                .span(6)
                                .label("透明度：")
                )
        );
    }

    @Override
    protected void doOptImg(File imgFile, File targetFile) {
        form.persist();
        int styleInteger = model.getStyleInteger();
        int locationInteger = model.getLocationInteger();
        boolean isFull = false;
        // Location code 10 sets the isFull flag passed to pressText. getLocation sends 10 to its
        // default branch, giving offset (0, 0).
        if (locationInteger == 10) {
            isFull = true;
        }
        Color color = colorPicker.getValue();
        Location location = getLocation(imgFile);
        // JavaFX colour channels are doubles in 0–1, matching the AWT float constructor. Alpha
        // goes from percent to fraction, for example 30 becomes 0.3f.
        ImgUtil.pressText(imgFile, targetFile,
                model.getPressText(),
                new java.awt.Color((float) color.getRed(), (float) color.getGreen(), (float) color.getBlue(), (float) color.getOpacity()),
                new Font(model.getFontFamilyStr(), styleInteger, model.fontSizeProperty().get()),
                location.getX(), location.getY(), model.getAlpha() * 1.0f / 100, isFull, model.getRevolve()
        );

    }


    /**
     * 根据不同的位置标识获取图片的中心坐标偏移
     *
     * @param imgFile 图片文件
     * @return 中心坐标偏移
     */
    private Location getLocation(File imgFile) {
        try {
            int locationInteger = model.getLocationInteger();
            BufferedImage bufferedImage = ImageIO.read(imgFile);
            // Half sizes, because the offsets are measured from the image center.
            int width = bufferedImage.getWidth() / 2;
            int height = bufferedImage.getHeight() / 2;
            int fontSize = model.fontSizeProperty().get();
            // 按字号估算文字所占的宽和高
            int x = (int) (fontSize * model.getPressText().length() * 0.5);
            // Example: for an 800×600 image, font size 20 and four-character text, width=400,
            // height=300, x=20*4*0.5=40 and y=26.
            int y = (int) (fontSize * 1.3);
            // Continuing the example: case 1 gives (-400+40+10, -300+26+10) = (-350, -264), case 3
            // gives (350, -264) and case 5 gives (350, 294). Codes 1, 7 and 8 push x negative and
            // 3, 4 and 5 push it positive. Codes 1–3 push y negative and 5–7 push it positive.
            // Code 9 and any other value give (0, 0).
            return switch (locationInteger) {
                case 1 -> new Location(-width + x + 10, -height + y + 10);
                case 2 -> new Location(0 + 10, -height + y + 10);
                case 3 -> new Location(width - x - 10, -height + y + 10);
                case 4 -> new Location(width - x - 10, 0 + 10);
                case 5 -> new Location(width - x - 10, height - y + 20);
                case 6 -> new Location(0, height - y + 20);
                case 7 -> new Location(-width + x + 10, height - y + 20);
                case 8 -> new Location(-width + x + 10, 0);
                case 9 -> new Location(0, 0);
                default -> new Location(0, 0);
            };
        } catch (IOException e) {
            // A read failure is only logged, and the text is then placed at the center offset
            // below.
            log.error(e.getMessage(), e);
        }
        return new Location(0, 0);
    }


    @Override
    protected boolean checkForm() {
        return form.isValid();
    }
}
