package com.mycompany.csc_export.coneditform;

import com.mycompany.csc_export.DemoForm;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;

/**
 * The conversation window: the tree of maps and conversations on the left, the steps of the
 * picked conversation on the right. DemoForm fills both.
 */
public class ConeditJFrame extends JFrame {
    private final JTree tree = new JTree();
    private final JTable table = new JTable();
    private final JScrollPane tableScrollPane = new JScrollPane(table);

    public ConeditJFrame() {
        super("Conversations");
        JScrollPane treeScrollPane = new JScrollPane(tree);
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treeScrollPane, tableScrollPane);
        splitPane.setPreferredSize(new Dimension(1200, 600));
        splitPane.setDividerLocation(250);
        getContentPane().add(splitPane, BorderLayout.CENTER);
        // A closed window leaves DemoForm's list; closing the last one asks to save and exits.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                DemoForm.removeWindow(ConeditJFrame.this);
            }
        });
    }

    public JTree getTree() {
        return tree;
    }

    public JTable getTable() {
        return table;
    }

    public JScrollPane getTableScrollPane() {
        return tableScrollPane;
    }
}
