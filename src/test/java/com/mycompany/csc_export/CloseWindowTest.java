/*
 * Runs the whole program through its windows to check what happens when the last subtitle window
 * closes with unsaved changes. An edit made through the table marks the file changed. Each close
 * then answers the prompt a different way, using handlers registered with TestGame.whenShown. The
 * close helper asserts that exactly one new window has taken the old one's place. The failing save
 * is forced by replacing the .csc with a folder of the same name, and the file must still count as
 * changed afterwards.
 */
package com.mycompany.csc_export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mycompany.csc_export.formcomponents.NewJFrame;

import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CloseWindowTest {

    /**
     * Yes and No end the program; Cancel, closing the prompt, or a save that fails keeps it running
     * in a new window.
     */
    @Test
    void closingTheLastChangedWindowAsksAndCancelOpensANewOne(@TempDir Path dir) throws Exception {
        TestGame.resetOptions();
        String csc = TestGame.copy(dir);
        MainClass.main(new String[]{csc, "-e", "windows-1252"});
        TestGame.flushEvents();
        NewJFrame frame = TestGame.frames(NewJFrame.class).get(0);
        // The edit runs on the event thread, as Swing requires, and goes through the table's
        // model, which marks the file changed.
        SwingUtilities.invokeAndWait(() -> frame.getTable().setValueAt("Changed.", 0, DemoForm.TEXT));
        String[] question = new String[1];
        // The handler is registered before the close, so it is already waiting when the prompt
        // appears.
        TestGame.whenShown(JDialog.class, dialog -> {
            question[0] = ((JDialog) dialog).getTitle();
            TestGame.button(dialog, "Cancel").doClick();
        });
        NewJFrame first = close(frame);
        assertEquals("File changed", question[0]);

        // A window-closing event on the prompt dismisses it without choosing any of its buttons.
        TestGame.whenShown(JDialog.class, dialog -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
        NewJFrame second = close(first);

        // the save fails, as the .csc's place is taken by a folder
        Files.delete(Paths.get(csc));
        Files.createDirectory(Paths.get(csc));
        TestGame.whenShown(JDialog.class, dialog -> {
            TestGame.button(dialog, "Yes").doClick();
            // The error handler is registered from inside the Yes handler, so it only waits for
            // the message that follows the failed save.
            TestGame.whenShown(JDialog.class, error -> TestGame.button(error, "OK").doClick());
        });
        close(second);
        assertTrue(DemoForm.getSourceFile().isFileChanged());
    }

    /** Closes the window and returns the new one that takes its place. */
    private NewJFrame close(NewJFrame frame) throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        TestGame.flushEvents();
        List<NewJFrame> open = TestGame.frames(NewJFrame.class);
        assertEquals(1, open.size());
        assertNotSame(frame, open.get(0));
        return open.get(0);
    }
}
