/*
 * Parses one conversation from the shared input channel, starting at a hexadecimal address, and
 * holds its entries and trailing logic conditions. The constructor seeks to the address and reads
 * the header. It then decodes each step by opcode into a ConEntry subclass, carrying labels of
 * skipped step types forward to the next step that has none. getTableLines rebuilds the row list
 * from the entries on each call.
 */
package com.mycompany.csc_export.con_parser;

import com.mycompany.csc_export.MainClass;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Conversation {
    private int id;
    private String map;
    private String name;
    private String comment;
    private String actor;
    private List<ConEntry> entries = new ArrayList<>();
    private List<TableLine> tableLines = new ArrayList<>();
    private List<LogicEntry> conditions = new ArrayList<>();

    public Conversation(String map, String address) throws IOException, MainClass.FileStructureException {
        this.map = map;
        
        // The address is parsed as unsigned hex, and reading starts 4 bytes before it with the id;
        // for example, "100" gives 256, so reading starts at 252. Once something has been read, a
        // position other than 248 only prints a warning.
        long addressHex = Long.parseUnsignedLong(address, 16);
        if (MainClass.inChannel.position() > 0 && MainClass.inChannel.position()!= (addressHex-8)) {
            System.err.println("Incorrectly read conditions");
        }
        MainClass.inChannel.position(addressHex-4);
        id = ReadCON.readInt();
        name = ReadCON.readString();
        comment = ReadCON.readString();
        ReadCON.readString();
        String savedLabel = null;
        actor = ReadCON.readString();
        
        int counter, opcode;
        // These values are read without being kept, only to move the channel to the step count.
        ReadCON.readInt();
        ReadCON.readInt();
        ReadCON.readInt();
        ReadCON.readInt();
        counter = ReadCON.readInt();
        for (int i = 0; i < counter; i++) {
            String label = ReadCON.readString();
            // An unlabeled step inherits the label saved from a skipped step, so a jump target on
            // a skipped step still lands on the next stored step.
            if (label.isEmpty() && savedLabel != null) {
                label = savedLabel;
                savedLabel = null;
            }
            opcode = ReadCON.readInt();
            ConEntry line = null;

            switch(opcode) {
                case 0x00:
                    line = new ConSpeech(label, opcode);
                    break;
                case 0x01:
                    line = new ConGoto(label, opcode);
                    break;
                case 0x02:
                    line = new ConBarkList(label, opcode);
                    break;
                case 0x03:
                    line = new ConEnd(label, opcode);
                    break;
                case 0x04:
                case 0x09:
                    line = new Con04(label, opcode);
                    if (!label.isEmpty())
                        savedLabel = label;
                    // These opcodes are parsed to advance the channel but are not stored; continue
                    // bypasses setMap and entries.add.
                    continue;
                case 0x05:
                    line = new ConChoice(label, opcode);
                    break;
                case 0x07:
                    line = new Con07(label, opcode);
                    if (!label.isEmpty())
                        savedLabel = label;
                    continue;
                case 0x0A:
                    line = new Con0A(label, opcode);
                    if (!label.isEmpty())
                        savedLabel = label;
                    continue;
                case 0x0B:
                    line = new ConGoal(label, opcode);
                    break;
                case 0x0C:
                    line = new ConNote(label, opcode);
                    break;
                case 0x0D:
                    line = new ConItem(label, opcode);
                    break;
                case 0x0E:
                    line = new ConSetGoal(label, opcode);
                    break;
                case 0x11:
                    line = new ConLogic(label, opcode);
                    // Incrementing counter extends the loop, so one more step is read for each
                    // logic step.
                    counter++;
                    // A jump-type ConLogic has already emptied its label, so a pending saved label
                    // attaches here.
                    if (line.getLabel().isEmpty() && savedLabel != null) {
                        line.setLabel(savedLabel);
                        savedLabel = null;
                    }
                    break;
                default:
                    // Any opcode not listed, such as 0x06 or 0x10, aborts parsing of the whole
                    // conversation.
                    throw new MainClass.FileStructureException("Invalid opcode");
            }
            line.setMap(map);
            entries.add(line);
        } 
        // The value after the steps must be zero, and the condition count must be at most 20; any
        // other values reject the structure.
        counter = ReadCON.readInt();
        if (counter != 0) {
            throw new MainClass.FileStructureException("Unrecognized structure found");
        }
        
        counter = ReadCON.readInt();
        if (counter > 20) {
            throw new MainClass.FileStructureException("Unrecognized structure found");
        }
        
        for (int i = 0; i < counter; i++) {
            try {
                // A failing LogicEntry is reported and skipped, and the channel stays wherever the
                // failed read left it.
                conditions.add(new LogicEntry());
            } catch (Exception e) {
                System.err.println("Error found");
            }
        }
        
    }
    
    public String getMap() {
        return map;
    }
    
    public String getName() {
        return name;
    }
    
    public String getComment() {
        return comment;
    }
    
    public String getActor() {
        return actor;
    }

    public List<ConEntry> getEntries() {
        return entries;
    }

    public List<TableLine> getTableLines() {
        // Clearing first keeps repeated calls from duplicating rows. The same list instance is
        // returned on every call, so a list obtained earlier changes too.
        tableLines.clear();
        for(ConEntry item: entries) {
            item.fillTable(tableLines, id);
        }
        return tableLines;
    }
    
    public int getId() {
        return id;
    }
    
    @Override
    public String toString() {
        return name;
    }

    public List<LogicEntry> getConditions() {
        return conditions;
    }
}
