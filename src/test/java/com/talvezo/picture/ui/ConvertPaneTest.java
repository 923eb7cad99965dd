/*
 * Runs ConvertPane's doOptImg from the test thread to turn a generated PNG into WebP, ICO and ICNS
 * and back, checking each result by decoding it. It also fires the start button and records on
 * which thread the button is enabled again once the work ends.
 */
package com.talvezo.picture.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvezo.picture.Fx;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

import javax.imageio.ImageIO;

import net.ifok.image.image4j.codec.ico.ICODecoder;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConvertPaneTest {

    @TempDir
    File dir;

    @Test
    void convertsWebpIcoAndIcns() throws Exception {
        File png = Fx.picture(new File(dir, "a.png"), 64, 48);
        // The pane is a JavaFX node, so it is built on the FX thread, while the conversions below
        // run on the test thread.
        ConvertPane pane = Fx.call(ConvertPane::new);

        File webp = new File(dir, "b.webp");
        // Each conversion is checked by decoding its target: the width of 64 must survive into
        // WebP, and the height of 48 must carry on into the JPEG made from that WebP.
        pane.doOptImg(png, webp);
        assertEquals(64, ImageIO.read(webp).getWidth());
        File fromWebp = new File(dir, "c.jpg");
        pane.doOptImg(webp, fromWebp);
        assertEquals(48, ImageIO.read(fromWebp).getHeight());

        File ico = new File(dir, "d.ico");
        pane.doOptImg(png, ico);
        assertEquals(64, ICODecoder.read(ico).getFirst().getWidth());
        File fromIco = new File(dir, "e.jpg");
        pane.doOptImg(ico, fromIco);
        assertNotNull(ImageIO.read(fromIco));

        // sips and iconutil are the stand-ins in stubs/macos, put on the PATH by the build.
        File icns = new File(dir, "f.icns");
        pane.doOptImg(png, icns);
        // An ICNS file begins with four ASCII bytes that name its type, so only that header is
        // compared.
        assertEquals("icns", new String(Files.readAllBytes(icns.toPath()), 0, 4));
    }

    @Test
    void startButtonHandsTheButtonsBackOnTheFxThread() throws Exception {
        ConvertPane pane = Fx.call(ConvertPane::new);
        pane.selectedImgs = List.of(Fx.picture(new File(dir, "a.png"), 64, 48));
        CompletableFuture<Boolean> enabledOnFxThread = new CompletableFuture<>();
        Fx.run(() -> {
            // A disabled button ignores fire, so it is enabled first. The listener then records
            // whether the later switch back to enabled happens on the FX thread.
            pane.doOptBtn.setDisable(false);
            pane.doOptBtn.disableProperty().addListener((observable, was, disabled) -> {
                if (!disabled) {
                    enabledOnFxThread.complete(Platform.isFxApplicationThread());
                }
            });
            pane.doOptBtn.fire();
        });
        assertTrue(enabledOnFxThread.get(30, TimeUnit.SECONDS));
    }
}
