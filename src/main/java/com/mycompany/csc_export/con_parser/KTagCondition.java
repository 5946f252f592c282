package com.mycompany.csc_export.con_parser;

import com.mycompany.csc_export.MainClass;

import java.io.IOException;

public class KTagCondition {
    private String type;
    private String param;
    private String relation = "=";
    private String value;
    private KTagCondition[] logicParams;
    private int logicType;
    /**
     * Indexed by the int read from the file. Only 2, 4 and 5 give a symbol; the other slots give
     * an empty string, and values outside 0 to 7 throw.
     */
    private static String[] relationValues = {"", "", "<", "", ">", ">=", "", ""};
    
    public KTagCondition() throws IOException, MainClass.FileStructureException {
        type = ReadCON.readString();
        ReadCON.readInt();
        // An unlisted type reads nothing past the type and int, and leaves param and value null.
        switch(type) {
            case "kTCT_CreditCheck":
                // Reads the kTag of the CreditCheck type at the current Map Channel pointer
                param = type.substring(5);
                // Read only to move past it.
                ReadCON.readString();
                relation = relationValues[ReadCON.readInt()];
                value = "" + ReadCON.readKInt();
                break;
                
            case "kTCT_EventFlagSet":
            case "kTCT_FlagSet":
                // Reads the kTag of the FlagSet / EventFlagSet type at the current Map Channel pointer
                param = ReadCON.readKString();
                value = "" + ReadCON.readKBoolean();
                break;
                
            case "kTCT_GlobalIntQuery":
                // Reads the kTag of the GlobalIntQuery type at the current Map Channel pointer
                param = "[G]" + ReadCON.readKString();
                
                ReadCON.readString();
                relation = relationValues[ReadCON.readInt()];
                value = "" + ReadCON.readKInt();
                break;
                
            case "kTCT_QueryGIntRelateToGInt":
                // Reads the kTag of the QueryGIntRelateToGInt type at the current Map Channel pointer
                param = "[G]" + ReadCON.readKString();
                
                ReadCON.readString();
                relation = relationValues[ReadCON.readInt()];
                value = "[G]" + ReadCON.readKString();
                break;
                
            case "kTCT_LogicOperator":
                // Reads the kTag of the LogicOperator type at the current Map Channel pointer
                ReadCON.readString();
                // A 2-byte value; any positive value joins the operands with OR, otherwise AND.
                logicType = ReadCON.readChar();
                int numParams = ReadCON.readInt();
                logicParams = new KTagCondition[numParams];
                // Operands are full conditions read recursively, so operators can nest.
                for (int i=0; i<numParams; i++) {
                    logicParams[i] = new KTagCondition();
                }
                break;
        }
    }

    @Override
    public String toString() {
        if (type.equals("kTCT_LogicOperator")) {
            // For example, "(f1 = true OR f2 = false)".
            String retValue = "(";
            for (int i=0; i<logicParams.length; i++) {
                if (i>0)
                    retValue += (logicType>0 ? " OR " : " AND ");
                retValue+=logicParams[i].toString();
            }
            retValue+=")";
            return retValue;
        }
        return param + " " + relation + " " + value;
    }

}
