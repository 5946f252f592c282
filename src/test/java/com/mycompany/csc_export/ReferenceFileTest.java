/*
 * Launches the program on a copy of the game folder with a reference file from its ref subfolder.
 * The test checks that the subtitle window shows each reference text in the original column beside
 * the file's own text, and that the original-column search, visible in this case, filters rows by
 * that text.
 */
package com.mycompany.csc_export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mycompany.csc_export.formcomponents.NewJFrame;

import java.nio.file.Path;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReferenceFileTest {

    @Test
    void referenceTextsFillAndFilterTheOriginalColumn(@TempDir Path dir) throws Exception {
        TestGame.resetOptions();
        String csc = TestGame.copy(dir);
        MainClass.main(new String[]{csc, "-o", dir.resolve("ref").resolve("SchemaMetafile_HardDrive.csc").toString(), "-e", "windows-1252"});
        TestGame.flushEvents();
        NewJFrame frame = TestGame.frames(NewJFrame.class).get(0);
        JTable table = frame.getTable();
        assertEquals("Stop right there! (English) [ref]", table.getValueAt(0, DemoForm.ORIGINAL));
        assertEquals("Stop right there! (English)", table.getValueAt(0, DemoForm.TEXT));
        JTextField searchOriginal = TestGame.named(frame, JTextField.class, "searchOriginal");
        assertTrue(searchOriginal.isVisible());
        // The query stops inside the tag, so it matches as part of the original text; it leaves
        // one row, with line number 7.
        SwingUtilities.invokeAndWait(() -> searchOriginal.setText("goodbye. (English) [ref"));
        assertEquals(1, table.getRowCount());
        assertEquals(7, table.getValueAt(0, DemoForm.LINE));
    }
}
