/*
 * A jump entry that reads a target label and a conversation id. fillTable shows it as one row
 * giving the target.
 */
package com.mycompany.csc_export.con_parser;

import com.mycompany.csc_export.DemoForm;
import com.mycompany.csc_export.MainClass;

import java.io.IOException;
import java.util.List;

public class ConGoto extends ConEntry {

    private String gotoLabel;
    private int convoId;

    public ConGoto(String label, int opcode) throws IOException, MainClass.FileStructureException {
        super(label, opcode);
        gotoLabel = ReadCON.readString();
        convoId = ReadCON.readInt();
        setName("Goto");
    }

    @Override
    public String toString() {
        return "Goto " + gotoLabel;
    }

    @Override
    public void fillTable(List<TableLine> tableLines, int id) {
        String gotoLabelExt = gotoLabel;

        // The id argument is the conversation being tabulated. A jump to a different conversation
        // appends that conversation's name, so "Start" into conversation "Intro" shows "Start   IN
        // Intro". If no conversation has that id, only the label is shown.
        if (id != convoId) {
            Conversation gotoConvo = DemoForm.convoSet.getConvos().stream().filter(c -> c.getId() == convoId).findFirst().orElse(null);
            if (gotoConvo != null)
                gotoLabelExt += "   IN   " + gotoConvo.getName();
        }

        tableLines.add(new TableLine(getLabel(), getName(), gotoLabelExt, "", null, null, getOpcode(), ""));
    }
}
