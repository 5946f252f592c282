package com.mycompany.csc_export.formcomponents;

import com.mycompany.csc_export.CSC_SoundFile;
import com.mycompany.csc_export.DemoForm;
import com.mycompany.csc_export.SM_SoundFileInfo;
import com.mycompany.csc_export.SM_SoundTagData;

import java.util.Objects;

import javax.swing.table.AbstractTableModel;

/**
 * The subtitle table over DemoForm's data rows; columns follow DemoForm's LINE..OFFSET constants.
 * Only the text column can be edited, and an edit goes straight into the subtitle.
 */
public class MyTableModel extends AbstractTableModel {
    private final String[] columnNames = {"Line", "Sub", "Tags", "Voice", "Text", "Original", "Audio file", "Offset"};
    private final Object[][] data;

    public MyTableModel(Object[][] data) {
        this.data = data;
    }

    @Override
    public int getRowCount() {
        return data.length;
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
    public Class<?> getColumnClass(int column) {
        return (column == DemoForm.LINE || column == DemoForm.SUBLINE) ? Integer.class : String.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
        return data[row][column];
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column == DemoForm.TEXT;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        if (column != DemoForm.TEXT) return;
        // Line numbers run on past the tagged sounds into the mission sounds.
        CSC_SoundFile sourceFile = DemoForm.getSourceFile();
        int lineNo = (int) data[row][DemoForm.LINE];
        SM_SoundTagData line = (lineNo < sourceFile.getTaggedSoundsLen()) ? sourceFile.getTaggedSounds()[lineNo]
                : sourceFile.getMissionSounds()[lineNo - sourceFile.getTaggedSoundsLen()];
        SM_SoundFileInfo subtitle = line.getSoundInfo().getSubtitleText()[(int) data[row][DemoForm.SUBLINE]];
        // The file is marked changed only when the text really differs.
        if (!Objects.equals(subtitle.getSubCurrent(), value)) {
            subtitle.setSubCurrent((String) value);
            data[row][column] = value;
            sourceFile.setFileChanged(true);
            fireTableCellUpdated(row, column);
        }
    }
}
