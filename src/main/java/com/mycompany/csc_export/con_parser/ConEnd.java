/*
 * The conversation's end marker, which reads no extra data and adds one table row named "End" with
 * empty text.
 */
package com.mycompany.csc_export.con_parser;

import java.util.List;

public class ConEnd extends ConEntry {

    public ConEnd(String label, int opcode) {
        super(label, opcode);
        setName("End");
    }

    @Override
    public String toString() {
        return "End";
    }

    @Override
    public void fillTable(List<TableLine> tableLines, int id) {
        tableLines.add(new TableLine(getLabel(), getName(), "", "", null, null, getOpcode(), ""));
    }
}
