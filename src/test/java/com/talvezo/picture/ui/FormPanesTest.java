/*
 * Exercises the panes that read options from a form. Each test builds the pane on the FX thread,
 * finds controls by the label of their form row, and types values into spinner editors, text
 * fields or combo boxes. It then calls checkForm and doOptImg from the test thread and checks the
 * written file's length, frames or pixels. Values set on a pane stay in place for its later calls
 * within the same test.
 */
package com.talvezo.picture.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvezo.picture.Fx;

import java.awt.image.BufferedImage;
import java.io.File;

import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The panes with a form: values are typed into the form's controls, then checkForm and doOptImg
 * run as 开始转换 runs them.
 */
class FormPanesTest {

    /**
     * A fresh directory for each test holds the sources and the results.
     */
    @TempDir
    File dir;

    @Test
    void compressByPercent() throws Exception {
        File src = Fx.picture(new File(dir, "a.png"), 400, 300);
        CompressPane pane = Fx.call(CompressPane::new);
        Spinner<?> percent = Fx.field(pane, "百分比：", Spinner.class);
        File full = new File(dir, "full.jpg");
        File small = new File(dir, "small.jpg");
        // A first run at 100 percent gives a reference file that the 30 percent result must be
        // smaller than.
        Fx.run(() -> percent.getEditor().setText("100"));
        pane.doOptImg(src, full);
        Fx.run(() -> percent.getEditor().setText("30"));
        assertTrue(pane.checkForm());
        pane.doOptImg(src, small);
        assertTrue(small.length() < full.length());
        // The width stays 400, so the smaller file comes from lower quality, not from a smaller
        // picture.
        assertEquals(400, ImageIO.read(small).getWidth());
        Fx.run(() -> percent.getEditor().setText("0"));
        // A value of 0 fails checkForm, so zero lies outside the accepted range.
        assertFalse(pane.checkForm());
        Fx.run(() -> percent.getEditor().setText("100"));
    }

    @Test
    void compressKeepsEveryFrameOfAGif() throws Exception {
        // Builds a 40 × 30 GIF with one red and one blue frame, written as a sequence so that both
        // frames land in one file.
        File gif = new File(dir, "two.gif");
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(gif)) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            for (int color : new int[]{0xff0000, 0x0000ff}) {
                BufferedImage frame = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics g = frame.getGraphics();
                g.setColor(new java.awt.Color(color));
                g.fillRect(0, 0, 40, 30);
                writer.writeToSequence(new IIOImage(frame, null, null), null);
            }
            writer.endWriteSequence();
        }
        File out = new File(dir, "two.jpg");
        // The target is named .jpg, but the reader below is chosen from the stream's contents. The
        // checks therefore confirm that the result is still a GIF with both frames at the source
        // width.
        Fx.call(CompressPane::new).doOptImg(gif, out);
        try (ImageInputStream in = ImageIO.createImageInputStream(out)) {
            ImageReader reader = ImageIO.getImageReaders(in).next();
            reader.setInput(in);
            assertEquals("gif", reader.getFormatName().toLowerCase());
            assertEquals(2, reader.getNumImages(true));
            assertEquals(40, reader.read(1).getWidth());
        }
    }

    @Test
    void rotateByDegrees() throws Exception {
        File src = Fx.picture(new File(dir, "a.png"), 80, 40);
        RotatePane pane = Fx.call(RotatePane::new);
        Spinner<?> degree = Fx.field(pane, "旋转角度：", Spinner.class);
        File out = new File(dir, "rotated.png");
        Fx.run(() -> degree.getEditor().setText("90"));
        assertTrue(pane.checkForm());
        pane.doOptImg(src, out);
        BufferedImage image = ImageIO.read(out);
        // Turning the 80 × 40 source by 90 degrees swaps its sides to 40 × 80.
        assertEquals(40, image.getWidth());
        assertEquals(80, image.getHeight());
        Fx.run(() -> degree.getEditor().setText("361"));
        // An angle of 361 degrees is rejected by checkForm.
        assertFalse(pane.checkForm());
    }

    @Test
    void scaleByRatioThenByWidthAndHeight() throws Exception {
        File src = Fx.picture(new File(dir, "a.png"), 80, 60);
        ScalePane pane = Fx.call(ScalePane::new);
        Spinner<?> ratio = Fx.field(pane, "比率：", Spinner.class);
        Fx.run(() -> ratio.getEditor().setText("0.5"));
        File half = new File(dir, "half.png");
        pane.doOptImg(src, half);
        // A ratio of 0.5 halves each side, so 80 × 60 becomes 40 × 30.
        assertEquals(40, ImageIO.read(half).getWidth());
        assertEquals(30, ImageIO.read(half).getHeight());

        // Switches the pane to its width-and-height mode by firing the radio button with that
        // text. The width and height spinners are looked up only after this switch.
        Fx.run(() -> Fx.<RadioButton>all(pane, RadioButton.class).stream()
                .filter(button -> "按指定宽高缩放".equals(button.getText())).findFirst().orElseThrow().fire());
        Spinner<?> width = Fx.field(pane, "宽度：", Spinner.class);
        Spinner<?> height = Fx.field(pane, "高度：", Spinner.class);
        Fx.run(() -> {
            width.getEditor().setText("123");
            height.getEditor().setText("45");
        });
        assertTrue(pane.checkForm());
        File sized = new File(dir, "sized.png");
        pane.doOptImg(src, sized);
        // 123 × 45 does not keep the 80 × 60 proportions, so these exact sides show that both
        // values are applied as given.
        assertEquals(123, ImageIO.read(sized).getWidth());
        assertEquals(45, ImageIO.read(sized).getHeight());
    }

    @Test
    void pressTextInACornerAndTiled() throws Exception {
        File src = Fx.picture(new File(dir, "a.png"), 400, 300);
        PressTextPane pane = Fx.call(PressTextPane::new);
        Fx.run(() -> {
            Fx.field(pane, "文字：", TextField.class).setText("水印AB");
            Fx.<ComboBox<String>>field(pane, "位置：", ComboBox.class).getSelectionModel().select("右下角");
        });
        File corner = new File(dir, "corner.png");
        assertTrue(pane.checkForm());
        pane.doOptImg(src, corner);
        BufferedImage before = ImageIO.read(src);
        BufferedImage after = ImageIO.read(corner);
        // The source's right half is white, so the bottom-right 200 × 150 quarter must gain text
        // pixels. The top-left quarter, far from that corner, must stay untouched.
        assertTrue(changed(before, after, 200, 150) > 0, "text in the bottom right quarter");
        assertEquals(0, changed(before, after, 0, 0), "nothing in the top left quarter");

        // A webp source gets the same opacity: at 90 the black text on white is dark, not faint.
        Fx.run(() -> Fx.field(pane, "透明度：", Spinner.class).getEditor().setText("90"));
        File webp = new File(dir, "a.webp");
        // The same red-and-white picture is written as WebP. The pane keeps the text and corner
        // position chosen above.
        ImageIO.write(before, "webp", webp);
        File webpCorner = new File(dir, "corner.webp");
        pane.doOptImg(webp, webpCorner);
        BufferedImage webpAfter = ImageIO.read(webpCorner);
        // darkest reads the blue channel, which is 255 in the white quarter, so a value under 100
        // means dark text was drawn there.
        assertTrue(darkest(webpAfter) < 100, "darkest " + darkest(webpAfter));

        Fx.run(() -> {
            Fx.<ComboBox<String>>field(pane, "位置：", ComboBox.class).getSelectionModel().select("平铺");
            // In tiled mode with a 30 degree turn, pixels must change in each of the four quarters
            // checked below. The opacity of 90 set for the WebP run is still in place.
            Fx.field(pane, "旋转角度", Spinner.class).getEditor().setText("30");
        });
        File tiled = new File(dir, "tiled.png");
        pane.doOptImg(src, tiled);
        after = ImageIO.read(tiled);
        for (int[] quarter : new int[][]{{0, 0}, {200, 0}, {0, 150}, {200, 150}}) {
            assertTrue(changed(before, after, quarter[0], quarter[1]) > 0, "text repeated over every quarter");
        }
    }

    @Test
    void textToPicture() throws Exception {
        Text2PicturePane pane = Fx.call(Text2PicturePane::new);
        TextField text = Fx.field(pane, "文字：", TextField.class);
        // checkForm refuses the pane while its text field is empty.
        assertFalse(pane.checkForm(), "empty text");
        Fx.run(() -> text.setText("Ab"));
        assertTrue(pane.checkForm());
        File plain = new File(dir, "plain.png");
        // This pane reads no source, so null is passed in place of the source file.
        pane.doOptImg(null, plain);
        BufferedImage image = ImageIO.read(plain);
        // Shifting the ARGB value right by 24 leaves only its alpha. An alpha of 0 at the top-left
        // corner means the background is transparent.
        assertEquals(0, image.getRGB(0, 0) >>> 24, "transparent background");
        boolean drawn = false;
        for (int y = 0; y < image.getHeight() && !drawn; y++) {
            for (int x = 0; x < image.getWidth() && !drawn; x++) {
                // The scan stops at the first opaque pure-black pixel, which shows that the text
                // was drawn in black.
                drawn = image.getRGB(x, y) == 0xff000000;
            }
        }
        assertTrue(drawn, "black text pixels");

        Fx.run(() -> Fx.<ComboBox<String>>field(pane, "样式：", ComboBox.class).getSelectionModel().select("粗体"));
        File bold = new File(dir, "bold.png");
        pane.doOptImg(null, bold);
        // The same text in the bold style must come out wider than the plain image above.
        assertTrue(image.getWidth() < ImageIO.read(bold).getWidth(), "正常 narrower than 粗体");
    }

    /**
     * The lowest blue value in the white bottom right quarter.
     */
    private static int darkest(BufferedImage image) {
        // Starts at the highest blue value and keeps the minimum over x 200 to 399 and y 150 to
        // 299, so the image must be at least 400 × 300.
        int darkest = 255;
        for (int y = 150; y < 300; y++) {
            for (int x = 200; x < 400; x++) {
                darkest = Math.min(darkest, image.getRGB(x, y) & 0xff);
            }
        }
        return darkest;
    }

    /**
     * How many pixels of the 200 × 150 quarter at x0, y0 differ.
     */
    private static int changed(BufferedImage before, BufferedImage after, int x0, int y0) {
        int changed = 0;
        for (int y = y0; y < y0 + 150; y++) {
            for (int x = x0; x < x0 + 200; x++) {
                // Whole ARGB values are compared, so a change in any channel counts. Both images
                // must cover the 200 × 150 quarter at x0, y0.
                changed += before.getRGB(x, y) == after.getRGB(x, y) ? 0 : 1;
            }
        }
        return changed;
    }
}
