/*
 * An item transfer entry that reads an amount, an actor, an item name, a fallback label and a
 * trailing int. The two readString calls whose results are not kept consume strings so that the
 * later fields stay aligned. The item name is swapped for its friendly name when that name is not
 * empty.
 */
package com.mycompany.csc_export.con_parser;

import com.mycompany.csc_export.MainClass;

import java.io.IOException;
import java.util.List;

public class ConItem extends ConEntry {
    private int amount;
    private String actor;
    private String itemName;
    private String onInvFull;
    private int unknown;

    public ConItem(String label, int opcode) throws IOException, MainClass.FileStructureException {
        super(label, opcode);
        amount = ReadCON.readInt();
        actor = ReadCON.readString();
        ReadCON.readString();
        itemName = ReadCON.readString();
        if (!decodeName(itemName).isEmpty())
            itemName = decodeName(itemName);
        ReadCON.readString();
        onInvFull = ReadCON.readString();
        unknown = ReadCON.readInt();

        setName("TransferItem");
    }

    @Override
    public String toString() {
        return "Item: " + itemName;
    }

    @Override
    public void fillTable(List<TableLine> tableLines, int id) {
        // An amount above 1 adds a prefix and a non-empty fallback adds a goto, so amount 3, item
        // "Rope" and fallback "Full" give "x3 Rope or Goto Full".
        tableLines.add(new TableLine(getLabel(), getName(), (amount>1?("x"+amount+" "):"") + decodeName(itemName) + (onInvFull.isEmpty()?"":(" or Goto " + onInvFull)), "", null, null, getOpcode(), ""));
    }
}
