package cn.xsshome.imagetool.convert;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Stand-in for imagetool's ImageToChar (see README): draws a picture in characters.
 */
public class ImageToChar {

    /**
     * Characters from the densest (darkest area) to the lightest.
     */
    private static final String CHARS = "@#%&8WMB$O*+=~-:,. ";

    /**
     * Draws the image as characters on a light canvas of the same size and writes it to targetPath
     * in the format its suffix names.
     *
     * @param image      source picture
     * @param targetPath where the result is written
     * @throws IOException when no writer exists for the suffix or writing fails
     */
    public static void txtToImage(BufferedImage image, String targetPath) throws IOException {
        int width = image.getWidth();
        int height = image.getHeight();
        int cell = Math.max(6, Math.min(width, height) / 60);
        BufferedImage canvas = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = canvas.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, cell));
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        int ascent = g.getFontMetrics().getAscent();
        for (int y = 0; y < height; y += cell) {
            for (int x = 0; x < width; x += cell) {
                double brightness = brightness(image, x, y, Math.min(cell, width - x), Math.min(cell, height - y));
                int index = (int) Math.round(brightness * (CHARS.length() - 1));
                g.drawString(String.valueOf(CHARS.charAt(index)), x, y + ascent);
            }
        }
        g.dispose();
        File target = new File(targetPath);
        String suffix = targetPath.substring(targetPath.lastIndexOf('.') + 1);
        if (!ImageIO.write(canvas, suffix, target)) {
            throw new IOException("No image writer for " + suffix);
        }
    }

    /**
     * Mean brightness of a block, 0 for black to 1 for white; transparent pixels count as white.
     */
    private static double brightness(BufferedImage image, int x0, int y0, int w, int h) {
        double sum = 0;
        for (int y = y0; y < y0 + h; y++) {
            for (int x = x0; x < x0 + w; x++) {
                Color c = new Color(image.getRGB(x, y), true);
                double luma = (0.299 * c.getRed() + 0.587 * c.getGreen() + 0.114 * c.getBlue()) / 255;
                double alpha = c.getAlpha() / 255.0;
                sum += luma * alpha + (1 - alpha);
            }
        }
        return sum / (w * h);
    }
}
