package com.talvezo.picture;

import com.dlsc.formsfx.view.controls.SimpleControl;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Label;

import javax.imageio.ImageIO;

/**
 * Test helper: runs work on the JavaFX thread, finds form controls by their label, makes images.
 */
public final class Fx {

    private static boolean started;

    /**
     * Runs the task on the JavaFX thread, starting the toolkit once, and returns its result.
     */
    public static <T> T call(Callable<T> task) throws Exception {
        synchronized (Fx.class) {
            if (!started) {
                Platform.startup(() -> { });
                Platform.setImplicitExit(false);
                started = true;
            }
        }
        if (Platform.isFxApplicationThread()) {
            return task.call();
        }
        FutureTask<T> future = new FutureTask<>(task);
        Platform.runLater(future);
        return future.get(30, TimeUnit.SECONDS);
    }

    public interface Task {
        void run() throws Exception;
    }

    public static void run(Task task) throws Exception {
        call(() -> {
            task.run();
            return null;
        });
    }

    /**
     * The first node of the given type in the form row labelled label. The pane is put in a scene
     * and styled first, so that its controls have their skins and children.
     */
    public static <T> T field(Parent root, String label, Class<? super T> type) throws Exception {
        return call(() -> {
            if (root.getScene() == null) {
                new Scene(root);
            }
            root.applyCss();
            for (SimpleControl<?> row : Fx.<SimpleControl<?>>all(root, SimpleControl.class)) {
                boolean labelled = Fx.<Label>all(row, Label.class).stream().anyMatch(l -> label.equals(l.getText()));
                List<T> found = all(row, type);
                if (labelled && !found.isEmpty()) {
                    return found.getFirst();
                }
            }
            throw new AssertionError("No " + type.getSimpleName() + " labelled " + label);
        });
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> all(Parent root, Class<? super T> type) {
        List<T> found = new ArrayList<>();
        for (Node child : root.getChildrenUnmodifiable()) {
            if (type.isInstance(child)) {
                found.add((T) child);
            }
            if (child instanceof Parent parent) {
                found.addAll(all(parent, type));
            }
        }
        return found;
    }

    /**
     * A white picture with a red rectangle on its left half, written to file in the format of
     * its suffix.
     */
    public static File picture(File file, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(new Color(200, 30, 60));
        g.fillRect(0, 0, width / 2, height);
        g.dispose();
        String suffix = file.getName().substring(file.getName().lastIndexOf('.') + 1);
        if (!ImageIO.write(image, suffix, file)) {
            throw new IOException("no writer for " + suffix);
        }
        return file;
    }
}
