package cn.xsshome.imagetool.util;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * Stand-in for imagetool's GifImageUtil (see README): rewrites an animated GIF at a given size.
 */
public class GifImageUtil {

    private static final String IMAGE_FORMAT = "javax_imageio_gif_image_1.0";

    /**
     * Reads every frame of the GIF with its delay and writes an animated GIF of width × height
     * with all frames and delays, looping forever.
     *
     * @param srcPath  source GIF
     * @param destPath where the GIF is written, whatever its suffix
     * @param name     name of the result file
     * @param width    width of the result
     * @param height   height of the result
     * @throws IOException when reading or writing fails
     */
    public void compressImgFromLocal(String srcPath, String destPath, String name, int width, int height) throws IOException {
        List<BufferedImage> frames = new ArrayList<>();
        List<String> delays = new ArrayList<>();
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try (ImageInputStream in = ImageIO.createImageInputStream(new File(srcPath))) {
            reader.setInput(in);
            int count = reader.getNumImages(true);
            BufferedImage canvas = null;
            for (int i = 0; i < count; i++) {
                BufferedImage frame = reader.read(i);
                IIOMetadataNode root = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree(IMAGE_FORMAT);
                IIOMetadataNode descriptor = child(root, "ImageDescriptor");
                if (canvas == null) {
                    canvas = new BufferedImage(frame.getWidth(), frame.getHeight(), BufferedImage.TYPE_INT_ARGB);
                }
                // Frames may cover only part of the picture, so each is drawn over the previous ones.
                Graphics2D g = canvas.createGraphics();
                g.drawImage(frame, intAttr(descriptor, "imageLeftPosition"), intAttr(descriptor, "imageTopPosition"), null);
                g.dispose();
                frames.add(scale(canvas, width, height));
                String delay = child(root, "GraphicControlExtension").getAttribute("delayTime");
                delays.add(delay.isEmpty() ? "0" : delay);
            }
        } finally {
            reader.dispose();
        }
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(new File(destPath))) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            for (int i = 0; i < frames.size(); i++) {
                BufferedImage frame = frames.get(i);
                IIOMetadata metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(frame), null);
                IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree(IMAGE_FORMAT);
                IIOMetadataNode control = child(root, "GraphicControlExtension");
                control.setAttribute("disposalMethod", "none");
                control.setAttribute("userInputFlag", "FALSE");
                control.setAttribute("transparentColorFlag", "FALSE");
                control.setAttribute("transparentColorIndex", "0");
                control.setAttribute("delayTime", delays.get(i));
                if (i == 0) {
                    IIOMetadataNode loop = new IIOMetadataNode("ApplicationExtension");
                    loop.setAttribute("applicationID", "NETSCAPE");
                    loop.setAttribute("authenticationCode", "2.0");
                    loop.setUserObject(new byte[]{1, 0, 0});
                    child(root, "ApplicationExtensions").appendChild(loop);
                }
                metadata.setFromTree(IMAGE_FORMAT, root);
                writer.writeToSequence(new IIOImage(frame, null, metadata), null);
            }
            writer.endWriteSequence();
        } finally {
            writer.dispose();
        }
    }

    private static BufferedImage scale(BufferedImage src, int width, int height) {
        BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(src, 0, 0, width, height, null);
        g.dispose();
        return out;
    }

    private static int intAttr(IIOMetadataNode node, String name) {
        String value = node.getAttribute(name);
        return value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    /**
     * The named child of a metadata tree, added when it is missing.
     */
    private static IIOMetadataNode child(IIOMetadataNode root, String name) {
        for (int i = 0; i < root.getLength(); i++) {
            if (root.item(i).getNodeName().equals(name)) {
                return (IIOMetadataNode) root.item(i);
            }
        }
        IIOMetadataNode node = new IIOMetadataNode(name);
        root.appendChild(node);
        return node;
    }
}
