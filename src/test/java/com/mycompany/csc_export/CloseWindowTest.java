package com.mycompany.csc_export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import com.mycompany.csc_export.formcomponents.NewJFrame;

import java.awt.event.WindowEvent;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CloseWindowTest {

    /** Yes and No end the program; Cancel keeps it running in a new window. */
    @Test
    void closingTheLastChangedWindowAsksAndCancelOpensANewOne(@TempDir Path dir) throws Exception {
        TestGame.resetOptions();
        MainClass.main(new String[]{TestGame.copy(dir), "-e", "windows-1252"});
        TestGame.flushEvents();
        NewJFrame frame = TestGame.frames(NewJFrame.class).get(0);
        SwingUtilities.invokeAndWait(() -> frame.getTable().setValueAt("Changed.", 0, DemoForm.TEXT));
        String[] question = new String[1];
        TestGame.whenShown(JDialog.class, dialog -> {
            question[0] = ((JDialog) dialog).getTitle();
            TestGame.button(dialog, "Cancel").doClick();
        });
        SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        TestGame.flushEvents();
        assertEquals("File changed", question[0]);
        List<NewJFrame> open = TestGame.frames(NewJFrame.class);
        assertEquals(1, open.size());
        assertNotSame(frame, open.get(0));
    }
}
