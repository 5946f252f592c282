/*
 * A conversation entry that reads one int after its label and opcode and shows both numbers in its
 * text form, so opcode 7 with value 12 gives "(7:12)".
 */
package com.mycompany.csc_export.con_parser;

import com.mycompany.csc_export.MainClass;

import java.io.IOException;
import java.util.List;

public class Con07 extends ConEntry {

    private int unknown;

    public Con07(String label, int opcode) throws IOException, MainClass.FileStructureException {
        super(label, opcode);

        unknown = ReadCON.readInt();

    }

    @Override
    public String toString() {
        return "(" + getOpcode() + ":" + unknown + ")";
    }

    @Override
    public void fillTable(List<TableLine> tableLines, int id) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
