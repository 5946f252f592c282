/*
 * Reads a goal-setting step from the input channel: a state index, a goal name and a comment, and
 * renders it as "goal = STATE". The state integer indexes stateValue directly, so it must lie in
 * 0..4; for example, state 1 gives "SUCCESS". The comment is read to advance past it but is not
 * shown anywhere.
 */
package com.mycompany.csc_export.con_parser;

import com.mycompany.csc_export.MainClass;

import java.io.IOException;
import java.util.List;

public class ConSetGoal extends ConEntry {
    private int state;
    private String goal;
    private String comment;
    private static String[] stateValue = {"", "SUCCESS", "FAIL2", "FAILED", "CANCEL"};

    public ConSetGoal(String label, int opcode) throws IOException, MainClass.FileStructureException {
        super(label, opcode);
        
        state = ReadCON.readInt();
        goal = ReadCON.readString();
        comment = ReadCON.readString();
        setName("SetGoal");
    }

    @Override
    public String toString() {
        return "SetGoal: " + goal + " = " + stateValue[state];
    }
    
    @Override
    public void fillTable(List<TableLine> tableLines, int id) {
        tableLines.add(new TableLine(getLabel(), getName(), 
                goal + " = " + stateValue[state], 
                "", null, null, getOpcode(), ""));            
    }
}
