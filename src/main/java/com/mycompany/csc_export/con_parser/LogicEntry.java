package com.mycompany.csc_export.con_parser;

import com.mycompany.csc_export.MainClass;

import java.io.IOException;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A tree of flag checks. A type 0 node joins its children with AND, OR or NOT, and a type 1 node
 * is a single flag.
 */
public class LogicEntry {
    private int type; // 0 = logic structure of other entries | 1 = flag entry
    private String flag; // null = logic entry | non-null = flag name
    private boolean state; // flag entry only: flag required state
    private int logicType; // logic entry only: AND / OR / NOT
    private int counter; // logic entry only: number of elements of this logic structure
    private LogicEntry[] components; // null = flag entry
    private static String[] logicTypes = {"AND", "OR", "NOT"};

    LogicEntry() throws IOException, MainClass.FileStructureException {
        type = ReadCON.readInt();
        
        switch (type) {
            case 0:
                logicType = ReadCON.readInt();
                counter = ReadCON.readInt();
                // More than 20 children is taken as a misread and stops parsing.
                if (counter > 20) {
                    throw new MainClass.FileStructureException("trying to read more than 20 logic conditions; probably wrong");
                }
                components = new LogicEntry[counter];
                for (int i=0; i<counter; i++) {
                    // Children are read depth-first, straight after their parent's count.
                    components[i] = new LogicEntry();
                }
                break;
            // Flag entry: components stays null, flag and state get read
            case 1:
                flag = ReadCON.readString();
                state = ReadCON.readBoolean();
                break;
            default:
                throw new MainClass.FileStructureException("Unknown LogicEntry type");
        }
    }

    @Override
    public String toString() {
        if (type == 1) {
            return flag + "=" + state;
        } else {
            // Prints logicType as a number, e.g. " 1 (a=true, b=false)".
            String retString = " " + logicType + " (";
            for (int i=0; i<counter; i++) {
                if (i>0) {
                    retString+=", ";
                }
                retString += components[i].toString();
            }
            retString += ")";
            return retString;
        }
    }

    public DefaultMutableTreeNode generateNode() {
        if (type == 1) {
            return new DefaultMutableTreeNode(flag + "=" + state);
        } else {
            // Maps 0, 1 and 2 to AND, OR and NOT; any other value throws
            // ArrayIndexOutOfBoundsException.
            DefaultMutableTreeNode resultNode = new DefaultMutableTreeNode(logicTypes[logicType]);
            for (int i=0; i<counter; i++) {
                DefaultMutableTreeNode componentNode = components[i].generateNode();
                resultNode.add(componentNode);
            }
            return resultNode;
        }
    }

}
