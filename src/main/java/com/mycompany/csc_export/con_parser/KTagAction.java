/*
 * Reads one typed action record from the shared channel: a type name, an integer that is
 * discarded, then a payload whose layout depends on the type. The payload is formatted into a
 * single param string, and the kTAT_ prefix is removed from the type afterwards. An unlisted type
 * aborts parsing with FileStructureException.
 */
package com.mycompany.csc_export.con_parser;

import com.mycompany.csc_export.MainClass;

import java.io.IOException;

public class KTagAction {    
    private String type = "";
    private String param = "";

    public KTagAction() throws IOException, MainClass.FileStructureException {
        type = ReadCON.readString();
        ReadCON.readInt();
            
        switch(type) {
            case "kTAT_AI_EnterPatrolPath":
            case "kTAT_ConversationStart":
            case "kTAT_SendTriggerMsg":
                param = ReadCON.readKString();
                break;
            case "kTAT_Delay":
            case "kTAT_RealtimeDelay":
                param = "" + ReadCON.readKFloat();
                break;
            // Every GiveKeys field except the second string is read only to advance the channel.
            case "kTAT_GiveKeys":
                ReadCON.readInt();
                ReadCON.readString();
                param = "LinkFlavor " + ReadCON.readString();
                ReadCON.readByte();
                ReadCON.readInt();
                break;
            case "kTAT_ModifyCredit":
                param = "" + ReadCON.readKInt();
                break;
            case "kTAT_Reset":
                param = "";
                break;
            // SetFlag joins the flag name, two booleans and an integer, for example "Door, true,
            // false, 3".
            case "kTAT_SetFlag":
                param = ReadCON.readKString();
                param += ", " + ReadCON.readKBoolean();
                param += ", " + ReadCON.readKBoolean();
                param += ", " + ReadCON.readKInt();
                break;
            default:
                throw new MainClass.FileStructureException("Invalid kTag:" + type);
        }
        // Stripping kTAT_ prefix
        type = type.substring(5);
    }

    @Override
    public String toString() {
        // Pads the type to a column with (25 - length) * 2 spaces cut from a fixed blank string;
        // for example, "Delay" (5 characters) gets 40 spaces.
        return type + ("                                                          ".substring(0, (25-type.length())*2)) + param;
    }

    public String getType() {
        return type;
    }

    public String getParam() {
        return param;
    }
}
