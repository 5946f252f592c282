/*
 * Drives the subtitle window that opens when the program gets a csc path and -m. The tests cover
 * editing and saving cells, import and export through the file chooser, the search filters,
 * playback on double click, the long-text editor, and selection shared with a second subtitle
 * window. Each test resets the static options, launches on a fresh copy of the game folder, and
 * disposes of every window afterwards. Dialogs are answered by TestGame.whenShown, which must be
 * started before the click that opens them.
 */
package com.mycompany.csc_export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mycompany.csc_export.formcomponents.LongEditJFrame;
import com.mycompany.csc_export.formcomponents.NewJFrame;

import java.awt.event.MouseEvent;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SubtitleWindowTest {
    @TempDir
    Path dir;
    String csc;
    NewJFrame frame;
    JTable table;

    @BeforeEach
    void openWindow() throws Exception {
        TestGame.resetOptions();
        csc = TestGame.copy(dir);
        MainClass.main(new String[]{csc, "-m", "-e", "windows-1252"});
        TestGame.flushEvents();
        frame = TestGame.frames(NewJFrame.class).get(0);
        table = frame.getTable();
    }

    @AfterEach
    void closeWindows() {
        TestGame.disposeAll();
    }

    @Test
    void editedCellIsSavedFromTheMenu() throws Exception {
        // setValueAt runs on the event thread, as a user's edit would, and the new text marks the
        // source file as changed.
        SwingUtilities.invokeAndWait(() -> table.setValueAt("Hold it!", 0, DemoForm.TEXT));
        assertTrue(DemoForm.getSourceFile().isFileChanged());
        // Menu 0 holds the file actions by position: 0 is Save (checked by its text), 2 is import,
        // 3 is export and 6 opens a second subtitle window, as the tests below use them.
        JMenuItem save = menuItem(0);
        assertEquals("Save", save.getText());
        // doClick fires the action listeners before it returns, so the changed flag can be checked
        // right after.
        SwingUtilities.invokeAndWait(save::doClick);
        assertFalse(DemoForm.getSourceFile().isFileChanged());
        // the same text again is no change
        SwingUtilities.invokeAndWait(() -> table.setValueAt("Hold it!", 0, DemoForm.TEXT));
        assertFalse(DemoForm.getSourceFile().isFileChanged());

        // The file is read again from disk, so these checks see what the save wrote: the edited
        // first tagged sound and a mission sound left as it was.
        CSC_SoundFile saved = new CSC_SoundFile(csc, true);
        assertEquals("Hold it!", saved.getTaggedSounds()[0].getSoundInfo().getSubtitleText()[0].getSubEnglish());
        assertEquals("Goodbye. (English)", saved.getMissionSounds()[3].getSoundInfo().getSubtitleText()[0].getSubEnglish());
    }

    private JMenuItem menuItem(int index) {
        // JMenu.getItem gives null for a separator and throws for an index past the end.
        return frame.getJMenuBar().getMenu(0).getItem(index);
    }

    /** Answers the next file chooser with the file. */
    private static void choose(Path file) {
        // Starts a watcher for the next showing JDialog, which is the chooser's dialog;
        // approveSelection closes it as if the approve button were pressed. It must be called
        // before the menu click that opens the chooser.
        TestGame.whenShown(JDialog.class, dialog -> {
            JFileChooser chooser = TestGame.find(dialog, JFileChooser.class, c -> true);
            chooser.setSelectedFile(file.toFile());
            chooser.approveSelection();
        });
    }

    @Test
    void importAndExportMenusUseTheChosenFile() throws Exception {
        Path imported = dir.resolve("imp.txt");
        // The import file is written in the windows-1252 encoding the program was started with, so
        // it is read back as written.
        Files.write(imported, Arrays.asList("1/0:Lovely weather."), Charset.forName("windows-1252"));
        choose(imported);
        SwingUtilities.invokeAndWait(() -> menuItem(2).doClick());
        assertEquals("Lovely weather.", table.getValueAt(2, DemoForm.TEXT));
        assertEquals("Lab Guard (Guard1)", table.getValueAt(5, DemoForm.VOICE)); // a conversation line keeps its voice
        assertTrue(DemoForm.getSourceFile().isFileChanged());
        Path exported = dir.resolve("export.txt");
        choose(exported);
        // The imported line comes back in the same form, so import and export share one line
        // format.
        SwingUtilities.invokeAndWait(() -> menuItem(3).doClick());
        assertTrue(Files.readAllLines(exported, Charset.forName("windows-1252")).contains("1/0:Lovely weather."));
    }

    @Test
    void searchFieldsFilterRows() throws Exception {
        JTextField text = TestGame.named(frame, JTextField.class, "searchText");
        JComboBox<?> tag = TestGame.named(frame, JComboBox.class, "searchTag");
        JComboBox<?> subTag = TestGame.named(frame, JComboBox.class, "searchSubTag");
        // Without a reference file the original-column search stays hidden.
        assertFalse(TestGame.named(frame, JTextField.class, "searchOriginal").isVisible());
        SwingUtilities.invokeAndWait(() -> text.setText("LAB"));
        // Text search ignores case: the upper-case LAB matches lines that contain lab.
        assertEquals(3, table.getRowCount());
        // The text is cleared in the same task that sets the tag, so the count of 5 comes from the
        // tag alone.
        SwingUtilities.invokeAndWait(() -> {
            text.setText("");
            tag.setSelectedItem("+voice");
        });
        // The filters combine, each narrowing the rows further: 5 with the voice tag, 3 once the
        // sub-tag is set, and 1 when the text search is added.
        assertEquals(5, table.getRowCount());
        SwingUtilities.invokeAndWait(() -> subTag.setSelectedItem("guard1"));
        assertEquals(3, table.getRowCount());
        SwingUtilities.invokeAndWait(() -> text.setText("lab"));
        assertEquals(1, table.getRowCount());
        assertEquals("You are not allowed in the lab. (English)", table.getValueAt(0, DemoForm.TEXT));
    }

    @Test
    void doubleClickPlaysLooseFileElseChunk() throws Exception {
        // openClipFrames reports the first open Clip it finds on any mixer, so each check relies
        // on the previous clip being closed when the next one plays.
        TestGame.click(table, 0, DemoForm.AUDIOFILE, 2, MouseEvent.BUTTON1);
        assertEquals(3200, TestGame.openClipFrames()); // audio/guard1_angry_01.wav, not the chunk
        // The offset column plays on a double click too. The Ogg frame count depends on decoding,
        // so it is only bounded here and is kept for the last check.
        TestGame.click(table, 1, DemoForm.OFFSET, 2, MouseEvent.BUTTON1);
        long oggFrames = TestGame.openClipFrames();
        assertTrue(oggFrames > 2000);
        TestGame.click(table, 2, DemoForm.AUDIOFILE, 2, MouseEvent.BUTTON1);
        assertEquals(2205, TestGame.openClipFrames()); // the WAV chunk in SchemaMetafile_DVD1.csc
        TestGame.click(table, 5, DemoForm.AUDIOFILE, 2, MouseEvent.BUTTON1);
        assertEquals(oggFrames, TestGame.openClipFrames()); // the Ogg chunk in SchemaMetafile_DVD2.csc
    }

    @Test
    void longEditDialogChangesTheSubtitle() throws Exception {
        TestGame.whenShown(LongEditJFrame.class, dialog -> {
            TestGame.find(dialog, JTextArea.class, area -> true).setText("A longer line.");
            TestGame.button(dialog, "OK").doClick();
        });
        // A single right click on a text cell opens the long editor; the first text area in that
        // dialog is the one filled in.
        TestGame.click(table, 3, DemoForm.TEXT, 1, MouseEvent.BUTTON3);
        assertEquals("A longer line.", table.getValueAt(3, DemoForm.TEXT));
        // Table row 3 is tagged sound 2, so the edit reaches the loaded file and not just the
        // table.
        assertEquals("A longer line.", DemoForm.getSourceFile().getTaggedSounds()[2].getSoundInfo().getSubtitleText()[0].getSubEnglish());
        assertTrue(DemoForm.getSourceFile().isFileChanged());

        TestGame.whenShown(LongEditJFrame.class, dialog -> {
            TestGame.find(dialog, JTextArea.class, area -> true).setText("Thrown away.");
            // Cancel discards the new text, so row 3 keeps the text from the first edit.
            TestGame.button(dialog, "Cancel").doClick();
        });
        TestGame.click(table, 3, DemoForm.TEXT, 1, MouseEvent.BUTTON3);
        assertEquals("A longer line.", table.getValueAt(3, DemoForm.TEXT));
    }

    @Test
    void doubleClickOnLineSelectsItInEveryWindow() throws Exception {
        // The second showing NewJFrame, in Frame.getFrames order, is taken as the window this menu
        // item opened.
        SwingUtilities.invokeAndWait(() -> menuItem(6).doClick());
        NewJFrame other = TestGame.frames(NewJFrame.class).get(1);
        JTable otherTable = other.getTable();
        // Sorting the other table by text, descending, reorders its view, so its selection has to
        // be mapped through its row sorter.
        SwingUtilities.invokeAndWait(() -> otherTable.getRowSorter().setSortKeys(
                Collections.singletonList(new RowSorter.SortKey(DemoForm.TEXT, SortOrder.DESCENDING))));
        TestGame.click(table, 4, DemoForm.LINE, 2, MouseEvent.BUTTON1);
        assertEquals(4, otherTable.convertRowIndexToModel(otherTable.getSelectedRow()));
        assertEquals(3, otherTable.getValueAt(otherTable.getSelectedRow(), DemoForm.LINE));
    }
}
