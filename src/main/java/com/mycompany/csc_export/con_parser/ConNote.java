/*
 * Reads a note step whose only payload is one string after the label and opcode. It renders that
 * string as a "Note: ..." summary, or as a single table row that shows the entry name in the actor
 * column.
 */
package com.mycompany.csc_export.con_parser;

import com.mycompany.csc_export.MainClass;

import java.io.IOException;
import java.util.List;

public class ConNote extends ConEntry {
    private String description;

    public ConNote(String label, int opcode) throws IOException, MainClass.FileStructureException {
        super(label, opcode);
        description = ReadCON.readString();
        
        setName("Note");
    }

    @Override
    public String toString() {
        return "Note: " + description;
    }
    
    @Override
    public void fillTable(List<TableLine> tableLines, int id) { 
        tableLines.add(new TableLine(getLabel(), getName(), description, "", null, null, getOpcode(), ""));
    }
}
