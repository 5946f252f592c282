/*
 * Reads a flag name followed by a 4-byte boolean from the shared channel and prints it as
 * "name=true" or "name=false"; a stored value of 0 or below reads as false.
 */
package com.mycompany.csc_export.con_parser;

import com.mycompany.csc_export.MainClass;

import java.io.IOException;

public class FlagCheck {
    private String flag;
    private boolean state;

    public FlagCheck() throws IOException, MainClass.FileStructureException {
        flag = ReadCON.readString();
        state = ReadCON.readBoolean();
    }

    @Override
    public String toString() {
        return flag + "=" + state;
    }

}
