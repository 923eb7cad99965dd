/*
 * Extends hutool's image utilities with handling for WebP, ICO and ICNS files, choosing the route
 * by the case-insensitive file-name suffix rather than the file contents. Most operations follow
 * one pattern: a WebP source is first processed or converted into a PNG temp file from
 * getTempFile, and that result then passes through convert to reach the requested destination
 * format. convert is the hub: it tries the ICO route, then the ICNS route, then an ImageIO route
 * for WebP, and otherwise falls back to hutool's own convert. Temp files are created on disk and
 * are only removed when the JVM exits.
 */
package com.talvezo.picture.utils;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.io.IORuntimeException;
import cn.hutool.core.lang.UUID;
import cn.hutool.core.util.RuntimeUtil;
import cn.hutool.core.util.StrUtil;
import cn.xsshome.imagetool.convert.ImageToChar;
import cn.xsshome.imagetool.util.GifImageUtil;
import cn.xsshome.imagetool.util.ImagePixelUtil;
import cn.xsshome.imagetool.util.ImageWaterMarkUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

import net.ifok.image.image4j.codec.ico.ICODecoder;
import net.ifok.image.image4j.codec.ico.ICOEncoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Its static methods hide the hutool ones with the same signatures, so calls made through this
 * class get the format handling, while calls with a BufferedImage argument such as
 * scale(read(file), ...) still resolve to the inherited hutool overloads.
 */
public class ImgUtil extends cn.hutool.core.img.ImgUtil {

    private static final Logger log = LoggerFactory.getLogger(ImgUtil.class);

    /**
     * Lower-case suffixes; isType ignores case, so they also match names like photo.WEBP or
     * icon.Ico.
     */
    public static final String IMAGE_TYPE_WEBP = "webp";
    public static final String IMAGE_TYPE_ICO = "ico";
    public static final String IMAGE_TYPE_ICNS = "icns";


    /**
     * Compares only the suffix after the last dot, ignoring case, so a.WebP matches webp, while a
     * name with no suffix matches none of the named types.
     */
    public static boolean isType(File file, String imgType) {
        return StrUtil.equalsIgnoreCase(imgType, FileUtil.getSuffix(file));
    }

    public static boolean isWebp(File file) {
        return isType(file, IMAGE_TYPE_WEBP);
    }


    public static boolean isICO(File file) {
        return isType(file, IMAGE_TYPE_ICO);
    }

    public static boolean isICNS(File file) {
        return isType(file, IMAGE_TYPE_ICNS);
    }

    public static boolean isGIF(File file) {
        return isType(file, "gif");
    }

    public static boolean isPNG(File file) {
        return isType(file, "png");
    }

    /**
     * 对于特殊的格式文件做中间处理，处理完成后直接转换文件后缀名
     *
     * @param srcImageFile  源图片文件
     * @param destImageFile 目标图片文件
     */
    public static void convert(File srcImageFile, File destImageFile) {
        try {
            // convertICO returns null once it has written the destination (when either side was
            // ICO); otherwise it returns the source unchanged for the steps below.
            srcImageFile = convertICO(srcImageFile, destImageFile);
            // Acts only when the destination is ICNS and the source is PNG.
            convertICNS(srcImageFile, destImageFile);
            // An ICNS destination is finished after convertICNS, because nothing below handles
            // that format.
            if (srcImageFile == null || isICNS(destImageFile)) {
                return;
            }
            // WebP on either side is read and written directly through ImageIO, with the writer
            // chosen by the destination suffix, instead of going through hutool's convert.
            if (isWebp(srcImageFile) || isWebp(destImageFile)) {
                BufferedImage image = ImageIO.read(srcImageFile);
                ImageIO.write(image, FileUtil.getSuffix(destImageFile), destImageFile);
                return;
            }
            // All other pairs, for example jpg to png, go to hutool.
            cn.hutool.core.img.ImgUtil.convert(srcImageFile, destImageFile);
        } catch (IOException e) {
            // An IOException from any route is logged and rethrown unchecked, so callers need no
            // throws clause.
            log.error(e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }

    /**
     * 将图片转换为ICNS格式
     *
     * @param srcImageFile  源文件
     * @param destImageFile 目标文件
     */
    public static void convertICNS(File srcImageFile, File destImageFile) throws IOException {
        // ICNS格式需要通过命令行工具转换
        if (isICNS(destImageFile) && isPNG(srcImageFile)) {
            // Builds a uniquely named <uuid>.iconset directory in the system temp folder, taking
            // that folder as the parent of a throwaway temp file; iconutil expects the .iconset
            // suffix.
            File dir = FileUtil.mkdir(getTempFile("").getParent() + File.separator + UUID.fastUUID() + ".iconset");
            dir.deleteOnExit();
            // Seven square sizes; sips resizes the PNG to each one, so for example 128 produces
            // icon_128x128.png inside the iconset.
            int[] arr = {16, 32, 64, 128, 256, 512, 1024};
            for (int i : arr) {
                String iconsetDir = dir.getAbsolutePath() + File.separator;
                // 参数逐个传入，避免路径中的空格被拆分
                String target = String.format("%sicon_%dx%d.png", iconsetDir, i, i);
                RuntimeUtil.execForStr("sips", "-z", String.valueOf(i), String.valueOf(i), srcImageFile.getAbsolutePath(), "--out", target);
            }
            // iconutil packs the whole iconset directory into the destination .icns file; both the
            // sips and iconutil commands must be available to run.
            RuntimeUtil.execForStr("iconutil", "-c", "icns", dir.getAbsolutePath(), "-o", destImageFile.getAbsolutePath());
        }
    }

    /**
     * 处理ICO文件的转换
     * 读取ICO格式图片时，默认读取的第一张图
     *
     * @param srcImageFile  源文件
     * @param destImageFile 目标文件
     */
    private static File convertICO(File srcImageFile, File destImageFile) throws IOException {
        // Returns null once the destination is written, so convert stops; returns the source
        // untouched when neither side is ICO.
        if (isICO(srcImageFile)) {
            // ICO格式需要借助ICODecoder来读取
            List<BufferedImage> images = ICODecoder.read(srcImageFile);
            if (isICO(destImageFile)) {
                // ICO to ICO re-encodes that single image, so any other entries are dropped.
                ICOEncoder.write(images.getFirst(), destImageFile);
            } else if (isPNG(destImageFile)) {
                ImageIO.write(images.getFirst(), FileUtil.getSuffix(destImageFile), destImageFile);
            } else {
                // 既然源文件是ICO,那先转为PNG再做处理
                File tempFile = ImgUtil.getTempFile("png");
                ImageIO.write(images.getFirst(), "png", tempFile);
                // For any other target, such as jpg, the PNG temp file feeds hutool's convert.
                cn.hutool.core.img.ImgUtil.convert(tempFile, destImageFile);
            }
        } else if (isICO(destImageFile)) {
            // ICO格式需要借助ICOEncoder来写入
            if (!isPNG(srcImageFile)) {
                // 既然源文件不是PNG,那先转为PNG再做处理
                File temp = getTempFile("png");
                cn.hutool.core.img.ImgUtil.convert(srcImageFile, temp);
                srcImageFile = temp;
            }
            // Whatever the source format was, at this point ImageIO reads a PNG and ICOEncoder
            // writes it as a single-image ICO.
            BufferedImage image = ImageIO.read(srcImageFile);
            ICOEncoder.write(image, destImageFile);
        } else {
            // 源文件和目标文件都不是ICO，不在此方法内处理
            return srcImageFile;
        }
        return null;
    }

    /**
     * A WebP source is scaled into a PNG temp through hutool's Image overload, then convert turns
     * it into the destination format. For example, a 0.5 scale of an 800x600 WebP gives a 400x300
     * PNG temp. Other sources are written straight to the destination.
     */
    public static void scale(File srcImageFile, File destImageFile, float scale) {
        if (isWebp(srcImageFile)) {
            File tempFile = getTempFile("png");
            tempFile.deleteOnExit();
            scale(read(srcImageFile), tempFile, scale);
            convert(tempFile, destImageFile);
            return;
        }
        scale(read(srcImageFile), destImageFile, scale);
    }


    /**
     * Same WebP detour as the other scale, but the WebP file is passed directly to hutool's file
     * overload, which scales to width by height and fills with fixedColor.
     */
    public static void scale(File srcImageFile, File destImageFile, int width, int height, Color fixedColor) throws IORuntimeException {
        if (isWebp(srcImageFile)) {
            File tempFile = getTempFile("png");
            tempFile.deleteOnExit();
            cn.hutool.core.img.ImgUtil.scale(srcImageFile, tempFile, width, height, fixedColor);
            convert(tempFile, destImageFile);
            return;
        }
        cn.hutool.core.img.ImgUtil.scale(srcImageFile, destImageFile, width, height, fixedColor);
    }


    /**
     * Rotates by degree; for a WebP, hutool's file overload writes a rotated PNG temp, which
     * convert then turns into outFile's format.
     */
    public static void rotate(File imageFile, int degree, File outFile) throws IORuntimeException {
        if (isWebp(imageFile)) {
            File tempFile = getTempFile("png");
            tempFile.deleteOnExit();
            cn.hutool.core.img.ImgUtil.rotate(imageFile, degree, tempFile);
            convert(tempFile, outFile);
            return;
        }
        rotate(read(imageFile), degree, outFile);
    }

    /**
     * In full mode, ImageWaterMarkUtil builds the watermarked image from a path using degreeAngle
     * and alpha, and color, x and y are not used. Otherwise, hutool draws the text once at x, y
     * with color and alpha.
     */
    public static void pressText(File imageFile, File destFile, String pressText, Color color, Font font, int x, int y, float alpha, boolean isFull, int degreeAngle) {
        if (isWebp(imageFile)) {
            File tempFile = getTempFile("png");
            // The watermark call works from a path, so the WebP is first converted into the PNG
            // temp, watermarked, and written back over that same temp.
            if (isFull) {
                convert(imageFile, tempFile);
                // The format argument is the destination suffix with a leading dot, for example
                // .jpg for out.jpg.
                BufferedImage bufferedImage = ImageWaterMarkUtil.addWaterMark(tempFile.getAbsolutePath(), pressText, null, "." + FileUtil.getSuffix(destFile), degreeAngle, alpha, true, font);
                write(bufferedImage, tempFile);
            } else {
                pressText(read(imageFile), tempFile, pressText, color, font, x, y, alpha);
            }
            // Both WebP branches leave their result in the PNG temp, which convert turns into
            // destFile's format.
            convert(tempFile, destFile);
            return;
        }
        if (isFull) {
            BufferedImage bufferedImage = ImageWaterMarkUtil.addWaterMark(imageFile.getAbsolutePath(), pressText, null, "." + FileUtil.getSuffix(destFile), degreeAngle, alpha, true, font);
            write(bufferedImage, destFile);
        } else {
            pressText(read(imageFile), destFile, pressText, color, font, x, y, alpha);
        }
    }

    /**
     * Mirrors the image; a WebP goes through a PNG temp in the same way as scale.
     */
    public static void flip(File imageFile, File outFile) throws IORuntimeException {
        if (isWebp(imageFile)) {
            File tempFile = getTempFile("png");
            tempFile.deleteOnExit();
            flip(read(imageFile), tempFile);
            convert(tempFile, outFile);
            return;
        }
        flip(read(imageFile), outFile);
    }


    /**
     * Black-and-white conversion that uses the same WebP-to-PNG-temp route.
     */
    public static void binary(File srcImageFile, File destImageFile) {
        if (isWebp(srcImageFile)) {
            File tempFile = getTempFile("png");
            tempFile.deleteOnExit();
            binary(read(srcImageFile), tempFile);
            convert(tempFile, destImageFile);
            return;
        }
        binary(read(srcImageFile), destImageFile);
    }

    /**
     * Grayscale conversion that uses the same WebP-to-PNG-temp route.
     */
    public static void gray(File srcImageFile, File destImageFile) {
        if (isWebp(srcImageFile)) {
            File tempFile = getTempFile("png");
            tempFile.deleteOnExit();
            gray(read(srcImageFile), tempFile);
            convert(tempFile, destImageFile);
            return;
        }
        gray(read(srcImageFile), destImageFile);
    }


    /**
     * Only the input is adjusted: a WebP is converted to a PNG temp before hutool's removal, and
     * the boolean returned is hutool's result unchanged.
     */
    public static boolean backgroundRemoval(File input, File output, Color override, int tolerance) {
        if (isWebp(input)) {
            File tempFile = getTempFile("png");
            convert(input, tempFile);
            input = tempFile;
        }
        return cn.hutool.core.img.ImgUtil.backgroundRemoval(input, output, override, tolerance);
    }

    /**
     * There are three routes. A WebP becomes a PNG temp, then a JPEG temp compressed at quality,
     * then convert writes outFile. A GIF goes to GifImageUtil at its original width and height,
     * without quality. Everything else uses hutool with quality.
     */
    public static void compress(File imageFile, File outFile, float quality) {
        try {
            if (isWebp(imageFile)) {
                File tempFile = getTempFile("png");
                convert(imageFile, tempFile);
                File compressedFile = getTempFile("jpg");
                compressedFile.deleteOnExit();
                cn.hutool.core.img.ImgUtil.compress(tempFile, compressedFile, quality);
                convert(compressedFile, outFile);
            } else if (isGIF(imageFile)) {
                // ImageIO reads only the first frame here, and it is used just to get the
                // dimensions passed on.
                BufferedImage image = ImageIO.read(imageFile);
                GifImageUtil gifImageUtil = new GifImageUtil();
                gifImageUtil.compressImgFromLocal(imageFile.getAbsolutePath(),
                        outFile.getAbsolutePath(), outFile.getName(), image.getWidth(), image.getHeight());
            } else {
                cn.hutool.core.img.ImgUtil.compress(imageFile, outFile, quality);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }

    /**
     * 创建临时文件
     *
     * @param suffix 临时文件后缀
     */
    public static File getTempFile(String suffix) {
        try {
            // Accepts the suffix with or without a dot, so png and .png both give a name like
            // <random uuid>.png in the system temp folder. An empty suffix gives a name ending in
            // a dot, which convertICNS uses only for its parent folder.
            File f = File.createTempFile(java.util.UUID.randomUUID().toString(), StrUtil.startWith(suffix, ".") ? suffix : "." + suffix);
            // The file already exists, empty, when this returns, and it is deleted only when the
            // JVM exits.
            f.deleteOnExit();
            return f;
        } catch (IOException e) {
            log.error(e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Renders the image as characters through ImageToChar into targetFile's path; a WebP source is
     * replaced by a PNG temp first.
     */
    public static void imageToChar(File imgFile, File targetFile) {
        try {
            if (isWebp(imgFile)) {
                File tempFile = getTempFile("png");
                convert(imgFile, tempFile);
                imgFile = tempFile;
            }
            ImageToChar.txtToImage(ImageIO.read(imgFile), targetFile.getAbsolutePath());
        } catch (IOException e) {
            log.error(e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }

    /**
     * ImagePixelUtil works from a path, so a WebP source is replaced by a PNG temp first; the
     * pixelated result is written in the format named by targetFile's suffix.
     */
    public static void toPixelImage(File imgFile, File targetFile) {
        try {
            if (isWebp(imgFile)) {
                File tempFile = getTempFile("png");
                convert(imgFile, tempFile);
                imgFile = tempFile;
            }
            BufferedImage pixelImage = ImagePixelUtil.getPixelImage(imgFile.getAbsolutePath());
            ImageIO.write(pixelImage, FileUtil.getSuffix(targetFile), targetFile);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }
}
