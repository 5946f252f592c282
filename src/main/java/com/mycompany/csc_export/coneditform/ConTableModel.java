/*
 * Adapts a list of conversation steps to a four-column JTable, one row per TableLine, with no
 * editable cells. setTableLines swaps the whole list and tells the table that every row may have
 * changed. ConTableCellRenderer reads the same list through getTableLines to pick each row's tint.
 */
package com.mycompany.csc_export.coneditform;

import com.mycompany.csc_export.con_parser.TableLine;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The steps of one conversation: label, actor, text and audio tag, read-only. With no lines set
 * the table is empty.
 */
public class ConTableModel extends AbstractTableModel {
    private final String[] columnNames = {"Label", "Actor", "Text", "Audio tag"};
    private List<TableLine> tableLines;

    public ConTableModel(List<TableLine> tableLines) {
        this.tableLines = tableLines;
    }

    public List<TableLine> getTableLines() {
        return tableLines;
    }

    public void setTableLines(List<TableLine> tableLines) {
        this.tableLines = tableLines;
        fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
        // A null list counts as zero rows, so the table can exist before any conversation is
        // picked, and getValueAt is never reached then.
        return tableLines == null ? 0 : tableLines.size();
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    @Override
    public Object getValueAt(int row, int column) {
        TableLine line = tableLines.get(row);
        switch (column) {
            case 0:
                return line.getLabel();
            case 1:
                return line.getActor();
            case 2:
                return line.getText();
            // Every column past 2 falls through to the audio tag; columns 0 to 3 are the only ones
            // the table asks for.
            default:
                return line.getAudioTag();
        }
    }
}
