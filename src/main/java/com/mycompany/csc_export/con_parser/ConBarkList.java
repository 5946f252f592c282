/*
 * A conversation entry holding a list of bark strings, read as a count, that many strings and a
 * trailing int. fillTable turns it into one table row under the actor name "Barks".
 */
package com.mycompany.csc_export.con_parser;

import com.mycompany.csc_export.MainClass;

import java.io.IOException;
import java.util.List;

public class ConBarkList extends ConEntry {

    private int counter;
    private String[] barks;

    private int unknown;

    public ConBarkList(String label, int opcode)  throws IOException, MainClass.FileStructureException {
        super(label, opcode);

        // The trailing int after the strings must still be consumed, or the next entry would start
        // reading at the wrong place.
        counter = ReadCON.readInt();
        barks  = new String[counter];
        for (int i=0; i<counter; i++)
            barks[i] = ReadCON.readString();

        unknown = ReadCON.readInt();

        setName("Barks");
    }

    @Override
    public String toString() {
        String retValue = "BarkList: ";
        for (int i=0; i<counter; i++) retValue += barks[i] + ' ';
        return retValue;
    }

    @Override
    public void fillTable(List<TableLine> tableLines, int id) {
        TableLine line = new TableLine();
        line.setOpcode(getOpcode());
        line.setLabel(getLabel());
        line.setActor(getName());

        // Quotes each bark and joins them with commas, so {"hi", "bye"} gives "hi", "bye" with the
        // quotes included. An empty list gives empty text.
        String str = "";
        for (int i=0; i<barks.length; i++) {
            str += (i>0?", ":"") + "\"" + barks[i] + "\"";
        }
        line.setText(str);
        tableLines.add(line);
    }
}
