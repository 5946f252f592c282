/*
 * Parses a logic step of a conversation from the shared input channel. A step with conditions
 * becomes a conditional jump; a step without them holds a list of actions. The constructor reads
 * fields in file order through ReadCON, so KTagCondition and KTagAction must each consume exactly
 * their own bytes. toString and fillTable then render whichever form was read, either as a
 * one-line summary or as table rows.
 */
package com.mycompany.csc_export.con_parser;

import com.mycompany.csc_export.MainClass;

import java.io.IOException;
import java.util.List;

public class ConLogic extends ConEntry {
    private KTagCondition[] conditions; // null = Action, non-null = goto
    private KTagAction[] actions;
    private String gotoLabel;

    public ConLogic(String label, int opcode) throws IOException, MainClass.FileStructureException {
        super(label, opcode);
        ReadCON.readString();
        
        // Reading rest of the step as raw data, putting them into corresponding fields.
        // Also, as this step is a separate "goto" operation, its label becomes the goto target and is cleared
        ReadCON.readString();
        // A positive condition count marks a jump: the entry's own label moves into gotoLabel and
        // the entry label is emptied. Conversation can then attach a pending saved label to this
        // entry.
        int counter = ReadCON.readInt();
        if (counter > 0) {
            gotoLabel = getLabel();
            setLabel("");
            
            conditions = new KTagCondition[counter];
            for (int i = 0; i < counter; i++) {
                conditions[i] = new KTagCondition();
            }
        }
            
        counter = ReadCON.readInt();
        if (counter > 0) {
            actions = new KTagAction[counter];
            for (int i = 0; i < counter; i++) {
                actions[i] = new KTagAction();
            }
        }
        
        setName("Logic");
    }
    
    @Override
    public String toString() {
        if (conditions != null) {
            return "Check           Jump to \"" + gotoLabel + "\"";
        }
        else {
            // Shows only the first action, followed by "..." when more follow; for example, two
            // actions give the first action's text plus "...".
            return actions[0].toString() + (actions.length>1 ? "...":"");
        }
    }
    
    @Override
    public void fillTable(List<TableLine> tableLines, int id) {
        if (conditions != null) {
            tableLines.add(new TableLine(getLabel(), getTabbedHeader("Check"), "Goto    \"" + gotoLabel + "\"    if:", "", null, null, getOpcode(), ""));
            for (int i = 0; i < conditions.length; i++) {
                // Each condition gets its own row under the header row, and these rows carry
                // opcode 100 instead of the entry's opcode.
                tableLines.add(new TableLine("", "", conditions[i].toString(), "", null, null, 100, ""));
            }
        } else {
            for (int i = 0; i < actions.length; i++) {
                // Only the first action row carries the label, so a label appears once per step.
                tableLines.add(new TableLine((i==0?getLabel():""), actions[i].getType(), actions[i].getParam(), "", null, null, getOpcode(), ""));
            }
        
        }
    }
}
