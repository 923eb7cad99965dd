package cn.xsshome.imagetool.util;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Stand-in for imagetool's ImagePixelUtil (see README): turns a picture into pixel art.
 */
public class ImagePixelUtil {

    /**
     * Reads the picture and fills each square block with the block's mean colour. The result has
     * the source's size and colour model, so a png keeps its alpha and a jpg has none.
     *
     * @param path picture file
     * @return the pixel-art picture
     * @throws IOException when the file cannot be read as a picture
     */
    public static BufferedImage getPixelImage(String path) throws IOException {
        BufferedImage src = ImageIO.read(new File(path));
        if (src == null) {
            throw new IOException("Not a readable picture: " + path);
        }
        int width = src.getWidth();
        int height = src.getHeight();
        int block = Math.max(2, Math.min(width, height) / 32);
        BufferedImage out = new BufferedImage(src.getColorModel(),
                src.getColorModel().createCompatibleWritableRaster(width, height), src.isAlphaPremultiplied(), null);
        for (int y0 = 0; y0 < height; y0 += block) {
            for (int x0 = 0; x0 < width; x0 += block) {
                int x1 = Math.min(x0 + block, width);
                int y1 = Math.min(y0 + block, height);
                long a = 0, r = 0, g = 0, b = 0;
                for (int y = y0; y < y1; y++) {
                    for (int x = x0; x < x1; x++) {
                        int argb = src.getRGB(x, y);
                        a += argb >>> 24;
                        r += (argb >> 16) & 0xff;
                        g += (argb >> 8) & 0xff;
                        b += argb & 0xff;
                    }
                }
                long n = (long) (x1 - x0) * (y1 - y0);
                int mean = (int) (a / n) << 24 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
                for (int y = y0; y < y1; y++) {
                    for (int x = x0; x < x1; x++) {
                        out.setRGB(x, y, mean);
                    }
                }
            }
        }
        return out;
    }
}
