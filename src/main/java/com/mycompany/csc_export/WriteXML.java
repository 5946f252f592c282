/*
 * Prints XML elements to standard output, one per line, without escaping the values. String and
 * int arrays are wrapped in an element whose name is the given name plus "s".
 */
package com.mycompany.csc_export;

public class WriteXML {
    public static void printXML(String name, String value) {
        // A null value prints an empty element.
        System.out.println("<" + name + ">" + (value==null?"":value) + "</" + name + ">");
    }

    public static void printXML(String name, int value) {
        System.out.println("<" + name + ">" + value + "</" + name + ">");
    }

    public static void printXML(String name, long value) {
        System.out.println("<" + name + ">" + value + "</" + name + ">");
    }

    public static void printXML(String name, boolean value) {
        System.out.println("<" + name + ">" + value + "</" + name + ">");
    }

    /**
     * The wrapper takes the name plus "s", so ("id", {"a", "b"}) prints <ids>, <id>a</id>,
     * <id>b</id> and </ids> on separate lines.
     */
    public static void printXML(String name, String[] value) {
        System.out.println("<" + name + "s>");
        for (int i=0; i<value.length; i++) {
            printXML(name, value[i]);
        }
        System.out.println("</" + name + "s>");
    }

    public static void printXML(String name, int[] value) {
        System.out.println("<" + name + "s>");
        for (int i=0; i<value.length; i++) {
            printXML(name, value[i]);
        }
        System.out.println("</" + name + "s>");
    }

    /**
     * Prints one element with each byte as two hex digits followed by a space, so {10, -1} prints
     * <data>0A FF </data>.
     */
    public static void printXML(String name, byte[] value) {
        System.out.print("<" + name + ">");
        for (int i=0; i<value.length; i++) {
            System.out.print(String.format("%02X ", (value[i]&0xFF)));
        }
        System.out.println("</" + name + ">");
    }
}
