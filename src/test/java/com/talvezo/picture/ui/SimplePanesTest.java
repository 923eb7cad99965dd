/*
 * Runs each option-free pane's doOptImg on a generated picture in a temporary directory and checks
 * one property of the written image. Gray output has equal channels and binary output has only
 * black and white. A flip mirrors columns, character art draws more dark on the coloured half, and
 * pixel art shares colours within blocks. Background removal leaves transparent corners and an
 * opaque centre. Two helpers count distinct colours and the share of dark pixels.
 */
package com.talvezo.picture.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvezo.picture.Fx;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The panes without options: each through its doOptImg, as 开始转换 calls it.
 */
class SimplePanesTest {

    @TempDir
    File dir;

    @Test
    void grayGivesEqualChannels() throws Exception {
        File src = Fx.picture(new File(dir, "a.png"), 80, 60);
        File out = new File(dir, "gray.png");
        Fx.call(GrayPane::new).doOptImg(src, out);
        BufferedImage image = ImageIO.read(out);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                // Splits the packed RGB into its three 8-bit channels, since gray output needs all
                // three equal at every pixel.
                int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
                assertTrue(r == g && g == b, "pixel " + x + "," + y);
            }
        }
    }

    @Test
    void binaryGivesOnlyBlackAndWhite() throws Exception {
        File src = Fx.picture(new File(dir, "a.png"), 80, 60);
        File out = new File(dir, "binary.png");
        Fx.call(BinaryPane::new).doOptImg(src, out);
        Set<Integer> colors = colors(ImageIO.read(out));
        // Set equality needs both black and white present and nothing else, so the red and white
        // halves must split between them.
        assertEquals(Set.of(0x000000, 0xffffff), colors);
    }

    @Test
    void flipSwapsLeftAndRight() throws Exception {
        File src = Fx.picture(new File(dir, "a.png"), 80, 60);
        File out = new File(dir, "flip.png");
        Fx.call(FlipPane::new).doOptImg(src, out);
        BufferedImage before = ImageIO.read(src);
        BufferedImage after = ImageIO.read(out);
        // In an 80-pixel row, column 0 maps to column 79. The red left half and white right half
        // make the swap visible.
        assertEquals(before.getRGB(0, 10), after.getRGB(79, 10));
        assertEquals(before.getRGB(79, 10), after.getRGB(0, 10));
    }

    @Test
    void imageToCharDrawsCharactersDenserWhereDarker() throws Exception {
        File src = Fx.picture(new File(dir, "a.png"), 300, 200);
        File out = new File(dir, "char.png");
        Fx.call(Image2CharPane::new).doOptImg(src, out);
        BufferedImage image = ImageIO.read(out);
        assertEquals(300, image.getWidth());
        assertEquals(200, image.getHeight());
        // The coloured half is drawn in dark characters on the light canvas, the white half stays
        // light.
        assertTrue(colors(image.getSubimage(0, 0, 150, 200)).contains(0xffffff));
        assertTrue(darkShare(image, 0) > darkShare(image, 150) + 0.1);
    }

    @Test
    void pixelArtFillsBlocksWithOneColour() throws Exception {
        BufferedImage gradient = new BufferedImage(128, 128, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 128; y++) {
            for (int x = 0; x < 128; x++) {
                // Red rises with x and green with y in steps of 2, so each of the 128 × 128 pixels
                // has its own colour, 16384 in all.
                gradient.setRGB(x, y, (x * 2) << 16 | (y * 2) << 8);
            }
        }
        File src = new File(dir, "g.png");
        ImageIO.write(gradient, "png", src);
        File out = new File(dir, "pixel.png");
        Fx.call(PixelPane::new).doOptImg(src, out);
        BufferedImage image = ImageIO.read(out);
        assertEquals(128, image.getWidth());
        // The neighbouring pixels (0, 0) and (1, 1) must share one block colour, and the result
        // must hold under a quarter of the source's colours.
        assertEquals(image.getRGB(0, 0), image.getRGB(1, 1));
        assertTrue(colors(image).size() * 4 < colors(gradient).size());
    }

    @Test
    void backgroundRemovalMakesThePlainBackgroundTransparent() throws Exception {
        BufferedImage shape = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 100; x++) {
                // A blue square spans 31 to 69 on both axes on a white field. The corners are
                // therefore background and (50, 50) lies inside the shape.
                shape.setRGB(x, y, x > 30 && x < 70 && y > 30 && y < 70 ? 0x0000ff : 0xffffff);
            }
        }
        // A webp source goes through a png first.
        for (String suffix : new String[]{"png", "webp"}) {
            File src = new File(dir, "shape." + suffix);
            ImageIO.write(shape, suffix, src);
            File out = new File(dir, suffix + "-removed.png");
            Fx.call(BackgroundRemovePane::new).doOptImg(src, out);
            BufferedImage image = ImageIO.read(out);
            // hutool's removal leaves the background an alpha of 2 out of 255.
            for (int[] corner : new int[][]{{0, 0}, {99, 0}, {0, 99}, {99, 99}}) {
                assertTrue((image.getRGB(corner[0], corner[1]) >>> 24) <= 2, suffix);
            }
            // The shape's centre must stay fully opaque blue.
            assertEquals(0xff0000ff, image.getRGB(50, 50), suffix);
        }
    }

    private static Set<Integer> colors(BufferedImage image) {
        Set<Integer> colors = new HashSet<>();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                // Masking drops the alpha, so colours compare on RGB alone.
                colors.add(image.getRGB(x, y) & 0xffffff);
            }
        }
        return colors;
    }

    private static double darkShare(BufferedImage image, int x0) {
        int dark = 0, all = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = x0; x < x0 + 150; x++, all++) {
                // Counts pixels whose blue channel is under 128 in the 150-wide strip from x0,
                // over the full height, as a fraction of all pixels in that strip.
                dark += (image.getRGB(x, y) & 0xff) < 128 ? 1 : 0;
            }
        }
        return dark * 1.0 / all;
    }
}
