/*
 * Builds the subtitle browser window: search inputs above a table, and a File menu that sends
 * save, import, export and new-window actions to DemoForm. Every change to a search input calls
 * applyFilter. applyFilter rebuilds an AND of regex row filters and sets it on the table's row
 * sorter, so a TableRowSorter must be installed before any filter fires. Choosing a tag rebuilds
 * the sub-tag list from DemoForm's sub-tag pairs, and the voice list is reloaded from DemoForm
 * each time it opens. Closing the window hands it to DemoForm.removeWindow.
 */
package com.mycompany.csc_export.formcomponents;

import com.mycompany.csc_export.DemoForm;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.table.TableModel;

/**
 * The subtitle window: search fields above the table of subtitles, and a File menu. DemoForm sets
 * the table's model and sorter after construction.
 */
public class NewJFrame extends JFrame {
    private final JTable table = new JTable();
    /**
     * A null or empty selection here means no tag filter at all.
     */
    private final JComboBox<String> searchTag = new JComboBox<>();
    /**
     * Holds the sub-tags of the selected tag, led by an empty entry that means any sub-tag.
     */
    private final JComboBox<String> searchSubTag = new JComboBox<>();
    private final JComboBox<Object> searchVoice = new JComboBox<>();
    private final JTextField searchText = new JTextField(15);
    private final JTextField searchOriginal = new JTextField(15);
    /**
     * Kept as a field so hidesearchFields can hide it together with the Original field.
     */
    private final JLabel searchOriginalLabel = new JLabel("Original:");

    public NewJFrame(String title) {
        super(title);
        searchTag.setName("searchTag");
        searchSubTag.setName("searchSubTag");
        // A prototype value sets the combo's width from one string instead of measuring every
        // entry, so later model swaps do not resize it.
        searchSubTag.setPrototypeDisplayValue("gencitscientist");
        searchVoice.setName("searchVoice");
        searchVoice.setPrototypeDisplayValue("Friendly name (Actor_Name)");
        searchText.setName("searchText");
        searchOriginal.setName("searchOriginal");

        // DemoForm.getSourceFile must already return the loaded file, because the tag list is read
        // while the window is built.
        searchTag.setModel(new DefaultComboBoxModel<>(DemoForm.getSourceFile().getTagsList()));
        searchTag.addActionListener((ActionEvent e) -> {
            // The sub-tag list holds the chosen tag's pairs only.
            DefaultComboBoxModel<String> subTags = new DefaultComboBoxModel<>();
            // DefaultComboBoxModel selects the first element added, so a new tag starts on the
            // empty entry, with no sub-tag filter.
            subTags.addElement("");
            for (String[] pair : DemoForm.getSourceFile().getSubTagsList()) {
                // Each pair is read as the sub-tag at index 0 and its owning tag at index 1; pairs
                // with an empty owning tag never show.
                if (!pair[1].isEmpty() && pair[1].equals(searchTag.getSelectedItem())) {
                    subTags.addElement(pair[0]);
                }
            }
            searchSubTag.setModel(subTags);
            // The filter runs after the model swap, so the tag filter is built with the new, empty
            // sub-tag.
            applyFilter();
        });
        searchSubTag.addActionListener((ActionEvent e) -> applyFilter());
        searchVoice.setModel(new DefaultComboBoxModel<>(DemoForm.generateScriptedNPCs()));
        // The voices are filled in after the first window is built, so the list is read again
        // whenever it opens.
        searchVoice.addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                // The selected voice is read before the model is replaced and set again
                // afterwards, so an active voice filter is not lost when the list reloads.
                Object selected = searchVoice.getSelectedItem();
                searchVoice.setModel(new DefaultComboBoxModel<>(DemoForm.generateScriptedNPCs()));
                searchVoice.setSelectedItem(selected);
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
        searchVoice.addActionListener((ActionEvent e) -> applyFilter());
        // One listener serves both text fields, and all three callbacks refilter, so typing,
        // deleting and attribute changes each recompute the filter.
        DocumentListener textListener = new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                applyFilter();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                applyFilter();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                applyFilter();
            }
        };
        searchText.getDocument().addDocumentListener(textListener);
        searchOriginal.getDocument().addDocumentListener(textListener);

        JPanel searchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        searchPanel.add(new JLabel("Tag:"));
        searchPanel.add(searchTag);
        searchPanel.add(searchSubTag);
        searchPanel.add(new JLabel("Voice:"));
        searchPanel.add(searchVoice);
        searchPanel.add(new JLabel("Text:"));
        searchPanel.add(searchText);
        searchPanel.add(searchOriginalLabel);
        searchPanel.add(searchOriginal);
        getContentPane().add(searchPanel, BorderLayout.NORTH);
        JScrollPane tableScrollPane = new JScrollPane(table);
        tableScrollPane.setPreferredSize(new Dimension(1000, 500));
        getContentPane().add(tableScrollPane, BorderLayout.CENTER);

        JMenu fileMenu = new JMenu("File");
        // Save writes back to the path the source file was read from.
        addMenuItem(fileMenu, "Save", e -> DemoForm.saveFile(DemoForm.getSourceFile().getPath()));
        addMenuItem(fileMenu, "Save as...", e -> {
            String path = choosePath(true);
            if (path != null) DemoForm.saveFile(path);
        });
        addMenuItem(fileMenu, "Import text...", e -> {
            String path = choosePath(false);
            // A cancelled chooser returns null and leaves the data untouched.
            if (path == null) return;
            // The order matters: the text is imported, the tagged data is rebuilt, the voices are
            // added again, the file is marked changed, and then the table is told that every row
            // may differ.
            DemoForm.importTXT(path);
            DemoForm.getSourceFile().refreshTaggedData();
            // The refresh rewrites every row, so the voices read from the conversations go back in.
            DemoForm.fillDialogueVoices();
            DemoForm.getSourceFile().setFileChanged(true);
            ((AbstractTableModel) table.getModel()).fireTableDataChanged();
        });
        addMenuItem(fileMenu, "Export text...", e -> {
            String path = choosePath(true);
            if (path != null) DemoForm.printTXT(path);
        });
        addMenuItem(fileMenu, "Export XML...", e -> {
            String path = choosePath(true);
            if (path != null) DemoForm.printXML(path);
        });
        fileMenu.addSeparator();
        addMenuItem(fileMenu, "New window", e -> DemoForm.addWindow());
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(fileMenu);
        setJMenuBar(menuBar);

        // A closed window leaves DemoForm's list; closing the last one asks to save and exits.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                DemoForm.removeWindow(NewJFrame.this);
            }
        });
    }

    private static void addMenuItem(JMenu menu, String text, ActionListener action) {
        JMenuItem item = new JMenuItem(text);
        item.addActionListener(action);
        menu.add(item);
    }

    /**
     * Starts in the folder of the loaded file and shows the Save dialog when save is true,
     * otherwise Open. Any result but approve returns null, and each caller above checks for it.
     */
    private String choosePath(boolean save) {
        JFileChooser chooser = new JFileChooser(new File(DemoForm.getSourceFile().getPath()).getParentFile());
        int result = save ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this);
        return result == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile().getPath() : null;
    }

    /**
     * Rows must match every search field that is filled in.
     */
    @SuppressWarnings("unchecked")
    private void applyFilter() {
        // With no field filled in the list stays empty, and andFilter of an empty list accepts
        // every row.
        List<RowFilter<Object, Object>> filters = new ArrayList<>();
        String tag = (String) searchTag.getSelectedItem();
        String subTag = (String) searchSubTag.getSelectedItem();
        if (tag != null && !tag.isEmpty()) {
            // A tag stands in TAGS as "+tag" or "+tag.sub", separated by spaces.
            String tagPattern = (subTag == null || subTag.isEmpty())
                    ? Pattern.quote(tag) + "(\\.\\S*)?" : Pattern.quote(tag + "." + subTag);
            filters.add(RowFilter.regexFilter("(^|\\s)" + tagPattern + "(\\s|$)", DemoForm.TAGS));
        }
        Object voice = searchVoice.getSelectedItem();
        if (voice != null && !voice.toString().isEmpty()) {
            // The voice must equal the whole cell text, not just appear inside it.
            filters.add(RowFilter.regexFilter("^" + Pattern.quote(voice.toString()) + "$", DemoForm.VOICE));
        }
        if (!searchText.getText().isEmpty()) {
            // (?i) ignores case and quoting makes dots or brackets literal; a match anywhere in
            // the cell counts.
            filters.add(RowFilter.regexFilter("(?i)" + Pattern.quote(searchText.getText()), DemoForm.TEXT));
        }
        if (!searchOriginal.getText().isEmpty()) {
            filters.add(RowFilter.regexFilter("(?i)" + Pattern.quote(searchOriginal.getText()), DemoForm.ORIGINAL));
        }
        ((TableRowSorter<TableModel>) table.getRowSorter()).setRowFilter(RowFilter.andFilter(filters));
    }

    public JTable getTable() {
        return table;
    }

    /**
     * Hides the search on the Original column, for when no reference file is loaded.
     */
    public void hidesearchFields() {
        searchOriginal.setVisible(false);
        searchOriginalLabel.setVisible(false);
    }
}
