/*
 * Base for conversation entries, holding the label and opcode passed by the reader. It also holds
 * a display name, which subclasses set in their constructors, and a map name. Each subclass turns
 * itself into rows of the conversation table through fillTable.
 */
package com.mycompany.csc_export.con_parser;

import java.util.List;

public abstract class ConEntry {

    private String label;
    private int opcode;
    private String name;
    private String map;

    public ConEntry(String label, int opcode) {
        this.label = label;
        this.opcode = opcode;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getOpcode() {
        return opcode;
    }

    public void setOpcode(int opcode) {
        this.opcode = opcode;
    }

    @Override
    public String toString() {
        return "";
    }

    public abstract void fillTable(List<TableLine> tableLines, int id);

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Pads with two spaces per missing character, so a 4-character header gets (25 - 4) * 2 = 42
     * spaces. The header must be at most 25 characters, or the substring end goes negative and
     * throws.
     */
    public String getTabbedHeader(String header) { //Header tabbed to 25 chars
        return header + "                                                          ".substring(0,(25-header.length())*2);
    }

    /**
     * Returns the friendly name mapped in CONtainer, or the given name unchanged when there is
     * none.
     */
    public String decodeName(String name) {
        if (CONtainer.getFriendlyNameMap().get(name) != null)
            return CONtainer.getFriendlyNameMap().get(name);
        return name;
    }

    public String getMap() {
        return map;
    }

    public void setMap(String map) {
        this.map = map;
    }
}
