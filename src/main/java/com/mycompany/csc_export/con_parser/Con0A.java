/*
 * A conversation entry that consumes an int and then a readChar value after its label and opcode,
 * which keeps the stream aligned for the next entry. Its text form shows only the opcode.
 */
package com.mycompany.csc_export.con_parser;

import com.mycompany.csc_export.MainClass;

import java.io.IOException;
import java.util.List;

public class Con0A extends ConEntry {

    private int unknown;
    private int unknownShort;

    public Con0A(String label, int opcode) throws IOException, MainClass.FileStructureException {
        super(label, opcode);
        unknown = ReadCON.readInt();
        unknownShort = ReadCON.readChar();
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
