package com.mycompany.csc_export;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Reads the elements that WriteXML prints back from a parsed document, for compiling XML->CSC.
 */
public class ReadXML {

    /**
     * The child elements of node with that name, in document order.
     */
    public static List<Node> getChildren(Node node, String name) {
        List<Node> children = new ArrayList<>();
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals(name)) {
                children.add(child);
            }
        }
        return children;
    }

    /**
     * The first child element of node with that name; a missing one is an XMLStructureException.
     */
    public static Node getChild(Node node, String name) throws IOException, MainClass.XMLStructureException {
        List<Node> children = getChildren(node, name);
        if (children.isEmpty()) {
            throw new MainClass.XMLStructureException(name, node);
        }
        return children.get(0);
    }

    public static String getString(Node node, String name) throws IOException, MainClass.XMLStructureException {
        return getChild(node, name).getTextContent();
    }

    public static int getInt(Node node, String name) throws IOException, MainClass.XMLStructureException {
        return Integer.parseInt(getString(node, name).trim());
    }

    /**
     * The hex bytes that WriteXML.printXML(String, byte[]) prints: "0D 0A " gives {13, 10}.
     */
    public static byte[] getByteField(Node node, String name) throws IOException, MainClass.XMLStructureException {
        String text = getString(node, name).trim();
        String[] digits = text.isEmpty() ? new String[0] : text.split("\\s+");
        byte[] value = new byte[digits.length];
        for (int i = 0; i < digits.length; i++) {
            value[i] = (byte) Integer.parseInt(digits[i], 16);
        }
        return value;
    }
}
