package com.mycompany.csc_export.coneditform;

import com.mycompany.csc_export.con_parser.TableLine;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;

/**
 * Wraps long text, raising the row's height to fit it, and tints the rows by kind of step: the
 * player's lines, choices, and logic with its conditions.
 */
public class ConTableCellRenderer extends JTextArea implements TableCellRenderer {
    private static final Color PLAYER = new Color(220, 235, 255);
    private static final Color CHOICE = new Color(255, 245, 205);
    private static final Color LOGIC = new Color(228, 228, 228);

    public ConTableCellRenderer() {
        setLineWrap(true);
        setWrapStyleWord(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        setText(value == null ? "" : value.toString());
        setFont(table.getFont());
        // Heights only grow here; DemoForm resets them when another conversation is picked.
        setSize(table.getColumnModel().getColumn(column).getWidth(), Short.MAX_VALUE);
        int height = getPreferredSize().height;
        if (table.getRowHeight(row) < height) {
            table.setRowHeight(row, height);
        }
        if (isSelected) {
            setBackground(table.getSelectionBackground());
            setForeground(table.getSelectionForeground());
            return this;
        }
        setForeground(table.getForeground());
        TableLine line = ((ConTableModel) table.getModel()).getTableLines().get(row);
        if (line.isActorAlex()) {
            setBackground(PLAYER);
        } else if (line.getOpcode() == 5) {
            setBackground(CHOICE);
        } else if (line.getOpcode() == 0x11 || line.getOpcode() == 100) {
            setBackground(LOGIC);
        } else {
            setBackground(table.getBackground());
        }
        return this;
    }
}
