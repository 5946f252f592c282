/*
 * A goal entry that reads a description, a replacement label, a primary flag, three ints and a
 * readChar value, in that order. fillTable shows it as one row with the text "title:
 * description".
 */
package com.mycompany.csc_export.con_parser;

import com.mycompany.csc_export.MainClass;

import java.io.IOException;
import java.util.List;

public class ConGoal extends ConEntry {
    private String title;
    private String description;
    private boolean primary; //primary goal or optional

    private int unknown1;
    private int unknown2;
    private int unknown3;
    private int unknownShort;




    public ConGoal(String label, int opcode) throws IOException, MainClass.FileStructureException {
        super(label, opcode);
        // The incoming label is kept as the title before setLabel replaces the label with the next
        // string read.
        title =  label;
        description = ReadCON.readString();
        setLabel(ReadCON.readString());
        primary = ReadCON.readBoolean();

        unknown1 = ReadCON.readInt();
        unknown2 = ReadCON.readInt();
        unknown3 = ReadCON.readInt();
        unknownShort = ReadCON.readChar();


        setName("Goal");
    }

    @Override
    public String toString() {
        return "Goal: " + title;
    }

    @Override
    public void fillTable(List<TableLine> tableLines, int id) {
        tableLines.add(new TableLine(getLabel(), getName(), title + ":  " + description, "", null, null, getOpcode(), ""));
    }
}
