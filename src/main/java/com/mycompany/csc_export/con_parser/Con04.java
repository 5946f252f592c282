/*
 * A conversation entry that reads nothing beyond the label and opcode passed in. Its text form is
 * just the opcode in parentheses, so opcode 4 gives "(4)".
 */
package com.mycompany.csc_export.con_parser;

import java.util.List;

public class Con04 extends ConEntry {

    public Con04(String label, int opcode) {
        super(label, opcode);
    }

    @Override
    public String toString() {
        return "(" + getOpcode() + ")";
    }

    @Override
    public void fillTable(List<TableLine> tableLines, int id) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
