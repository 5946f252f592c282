/*
 * Drives the conversation editor window end to end. Each test launches the program on a fresh copy
 * of the game folder, flushes the event queue, and takes the ConeditJFrame's tree and table. A
 * test picks a conversation through the tree by map index and name, then checks the rows the table
 * shows, their tints, playback, the links into the subtitle window, and edits made in the detailed
 * editor. Static options are reset before each launch and every window is disposed of afterwards,
 * because both would otherwise carry over into the next test.
 */
package com.mycompany.csc_export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mycompany.csc_export.con_parser.TableLine;
import com.mycompany.csc_export.coneditform.ConEditDetailedJFrame;
import com.mycompany.csc_export.coneditform.ConTableModel;
import com.mycompany.csc_export.coneditform.ConeditJFrame;
import com.mycompany.csc_export.formcomponents.NewJFrame;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConversationWindowTest {
    @TempDir
    Path dir;
    JTree tree;
    JTable table;

    @BeforeEach
    void openWindows() throws Exception {
        // MainClass.Options fields are static, so they keep whatever an earlier launch in the same
        // JVM set; resetting them first leaves only the arguments below in force.
        TestGame.resetOptions();
        MainClass.main(new String[]{"-m", TestGame.copy(dir), "-e", "windows-1252"});
        // An empty invokeAndWait returns only after every event queued before it has run, so the
        // windows the launch queued exist before they are looked up.
        TestGame.flushEvents();
        ConeditJFrame frame = TestGame.frames(ConeditJFrame.class).get(0);
        tree = frame.getTree();
        table = frame.getTable();
    }

    @AfterEach
    void closeWindows() {
        TestGame.disposeAll();
    }

    /** Picks the conversation of that name in the map at mapIndex. */
    private void pick(int mapIndex, String name) throws Exception {
        // The tree goes root, then one node per map, then one node per conversation. A
        // conversation is addressed by map index plus name because names repeat across maps.
        TreeModel model = tree.getModel();
        Object map = model.getChild(model.getRoot(), mapIndex);
        for (int i = 0; i < model.getChildCount(map); i++) {
            Object convo = model.getChild(map, i);
            if (convo.toString().equals(name)) {
                // The selection is set on the event thread, and invokeAndWait waits for its
                // listeners, so the table is already refilled when pick returns. If no name
                // matches, nothing is selected and the method returns quietly.
                SwingUtilities.invokeAndWait(() -> tree.setSelectionPath(new TreePath(new Object[]{model.getRoot(), map, convo})));
                return;
            }
        }
    }

    private List<TableLine> lines() {
        return ((ConTableModel) table.getModel()).getTableLines();
    }

    @Test
    void pickedConversationShowsItsSteps() throws Exception {
        assertEquals("M1_Seattle_Acorp_Lab", tree.getModel().getChild(tree.getModel().getRoot(), 0).toString());
        assertEquals(0, table.getRowCount());
        pick(0, "Intro");
        assertEquals("Welcome to the lab, stranger. (English)", table.getValueAt(0, 2));
        assertEquals("Lab Guard", table.getValueAt(0, 1));
        assertEquals("Intro01", table.getValueAt(0, 3));
        assertEquals("Choice", table.getValueAt(1, 2));
        assertTrue(lines().stream().anyMatch(l -> l.getText().equals("Start   IN   Bye")));
        assertTrue(lines().stream().anyMatch(l -> l.getText().equals("(a = true OR b = false)")));
        // the voice column of the subtitle table is filled from the conversations
        NewJFrame subtitleWindow = TestGame.frames(NewJFrame.class).get(0);
        assertEquals("Lab Guard (Guard1)", subtitleWindow.getTable().getValueAt(5, DemoForm.VOICE));
        // and the voice search offers the voices once it opens
        JComboBox<?> voice = TestGame.named(subtitleWindow, JComboBox.class, "searchVoice");
        SwingUtilities.invokeAndWait(() -> {
            voice.showPopup();
            voice.setSelectedItem("Lab Guard (Guard1)");
            voice.hidePopup();
        });
        assertEquals(3, subtitleWindow.getTable().getRowCount());

        // rows are tinted by kind: a plain line, a choice, the player's line, logic
        Color[] tints = new Color[4];
        // The logic row is counted from the end (lines().size() - 4), so the check holds only
        // while the conversation ends with the same steps.
        int[] rows = {0, 1, 4, lines().size() - 4};
        for (int i = 0; i < rows.length; i++) {
            tints[i] = table.prepareRenderer(table.getCellRenderer(rows[i], 2), rows[i], 2).getBackground();
        }
        assertEquals(table.getBackground(), tints[0]);
        // Pairwise check: i = 1 is compared with 0, i = 2 with 0 and 1, and i = 3 with 0, 1 and 2.
        // That is six comparisons, so no two kinds share a tint.
        for (int i = 1; i < tints.length; i++) {
            for (int j = 0; j < i; j++) assertNotEquals(tints[j], tints[i]);
        }
    }

    @Test
    void sameNameInAnotherMapShowsItsOwnSteps() throws Exception {
        // Map 1 also has a conversation named Intro whose first line reads the same but whose
        // steps differ, which shows the table is filled from the picked map's conversation and not
        // from the first match by name.
        pick(1, "Intro");
        assertEquals("Welcome to the lab, stranger. (English)", table.getValueAt(0, 2));
        assertTrue(lines().stream().anyMatch(l -> l.getText().equals("Start   IN   ReturnTalk02")));
        assertTrue(lines().stream().noneMatch(l -> l.getText().equals("Start   IN   Bye")));
    }

    @Test
    void doubleClicksPlayTheLineAndSelectItInTheSubtitleWindow() throws Exception {
        pick(0, "Intro");
        // A double left click on the text column plays the line; the same click on column 3
        // instead selects the matching entry in the subtitle window.
        TestGame.click(table, 0, 2, 2, MouseEvent.BUTTON1);
        assertTrue(TestGame.openClipFrames() > 2000); // intro01_male, the Ogg chunk in SchemaMetafile_DVD2.csc
        TestGame.click(table, 0, 3, 2, MouseEvent.BUTTON1);
        JTable subtitles = TestGame.frames(NewJFrame.class).get(0).getTable();
        assertEquals("intro01_male", subtitles.getValueAt(subtitles.getSelectedRow(), DemoForm.TAGS));
    }

    @Test
    void detailedEditorWritesBothSubtitles() throws Exception {
        pick(0, "Intro");
        // The watcher is started before the click, so it is already polling when the dialog
        // appears. It checks every 50 ms for up to 200 tries, about 10 seconds, and then gives up
        // silently.
        TestGame.whenShown(ConEditDetailedJFrame.class, dialog -> {
            TestGame.find(dialog, JTextArea.class, area -> area.getText().endsWith("stranger. (English)")).setText("Hello, stranger.");
            TestGame.find(dialog, JTextArea.class, area -> area.getText().endsWith("miss. (English)")).setText("Hello, miss.");
            TestGame.button(dialog, "OK").doClick();
        });
        // A single right click on the text cell opens the detailed editor. Its two text areas are
        // told apart by the end of their current text: one is the male line and one the female
        // line.
        TestGame.click(table, 0, 2, 1, MouseEvent.BUTTON3);
        TableLine line = lines().get(0);
        assertEquals("Hello, stranger.", line.getLineM().getSubEnglish());
        assertEquals("Hello, miss.", line.getLineF().getSubEnglish());
        assertEquals("Hello, stranger.", table.getValueAt(0, 2));
        assertTrue(DemoForm.getSourceFile().isFileChanged());
    }
}
