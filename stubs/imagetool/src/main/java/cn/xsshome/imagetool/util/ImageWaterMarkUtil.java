package cn.xsshome.imagetool.util;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/**
 * Stand-in for imagetool's ImageWaterMarkUtil (see README): puts a text watermark on a picture.
 */
public class ImageWaterMarkUtil {

    /**
     * Draws the text on the picture, rotated by degree around the picture's centre.
     *
     * @param srcPath source picture
     * @param text    watermark text
     * @param color   text colour; null draws gray
     * @param fileExt suffix of the result, with its dot; ".png" keeps the alpha channel
     * @param degree  rotation in degrees
     * @param alpha   opacity of the text, 0 to 1
     * @param tile    true repeats the text over the whole picture, false draws it once in the centre
     * @param font    text font
     * @return the watermarked picture
     * @throws UncheckedIOException when the source cannot be read as a picture
     */
    public static BufferedImage addWaterMark(String srcPath, String text, Color color, String fileExt, int degree,
                                             float alpha, boolean tile, Font font) {
        BufferedImage src;
        try {
            src = ImageIO.read(new File(srcPath));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (src == null) {
            throw new UncheckedIOException(new IOException("Not a readable picture: " + srcPath));
        }
        int width = src.getWidth();
        int height = src.getHeight();
        int type = ".png".equalsIgnoreCase(fileExt) ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
        BufferedImage out = new BufferedImage(width, height, type);
        Graphics2D g = out.createGraphics();
        g.drawImage(src, 0, 0, null);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0f, Math.min(1f, alpha))));
        g.setColor(color == null ? Color.GRAY : color);
        g.setFont(font);
        g.rotate(Math.toRadians(degree), width / 2.0, height / 2.0);
        FontMetrics metrics = g.getFontMetrics();
        int textWidth = Math.max(1, metrics.stringWidth(text));
        int textHeight = Math.max(1, metrics.getHeight());
        if (tile) {
            // The rotated grid must still cover the corners, so it spans the picture's diagonal.
            int reach = (int) Math.hypot(width, height);
            int stepX = textWidth + textHeight * 2;
            int stepY = textHeight * 3;
            for (int y = height / 2 - reach; y < height / 2 + reach; y += stepY) {
                for (int x = width / 2 - reach; x < width / 2 + reach; x += stepX) {
                    g.drawString(text, x, y);
                }
            }
        } else {
            g.drawString(text, (width - textWidth) / 2, (height - textHeight) / 2 + metrics.getAscent());
        }
        g.dispose();
        return out;
    }
}
