/*
 * Checks the main window and the about view. The navigation tree lists twelve jobs, and selecting
 * one swaps the centre pane. The about button opens a dialog whose hyperlink texts are collected.
 */
package com.talvezo.picture.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvezo.picture.Fx;

import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

class MainUITest {

    @Test
    void treeListsEveryJobAndOpensItsPane() throws Exception {
        MainUI ui = Fx.call(MainUI::new);
        // Before any selection, the centre shows the compression pane.
        assertInstanceOf(CompressPane.class, ui.getCenter());
        TreeView<String> nav = Fx.<TreeView<String>>all(ui, TreeView.class).getFirst();
        List<TreeItem<String>> items = nav.getRoot().getChildren();
        assertEquals(12, items.size());
        Fx.run(() -> {
            nav.getSelectionModel().select(items.getLast());
            // click is handed null, so it acts on the current selection. Selecting the last item
            // must put the background-removal pane in the centre.
            ui.click(null);
        });
        assertEquals("去除背景", items.getLast().getValue());
        assertInstanceOf(BackgroundRemovePane.class, ui.getCenter());
    }

    @Test
    void aboutShowsItsLinks() throws Exception {
        AboutMe about = Fx.call(AboutMe::new);
        Fx.run(() -> ((Button) about.getChildren().getFirst()).fire());
        List<String> links = Fx.call(() -> {
            // The dialog is found among the open windows by its stage title. It is read and hidden
            // within one FX-thread call, so it does not stay open after the test.
            Window dialog = Window.getWindows().stream().filter(w -> w instanceof Stage s && "关于".equals(s.getTitle()))
                    .findFirst().orElseThrow();
            List<String> texts = Fx.<Hyperlink>all(dialog.getScene().getRoot(), Hyperlink.class).stream().map(Hyperlink::getText).toList();
            dialog.hide();
            return texts;
        });
        assertTrue(links.contains("https://hutool.cn/"), links.toString());
        assertTrue(links.contains("https://repo.example/project/imagetool"), links.toString());
        assertTrue(links.contains("https://repo.example/project/picture_desktop"), links.toString());
        assertTrue(links.contains("contact@mail.example"), links.toString());
    }
}
