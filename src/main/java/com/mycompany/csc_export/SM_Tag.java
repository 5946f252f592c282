/*
 * Holds one named tag and its list of sub-tag names, filled either from the binary stream through
 * ReadCSC or from a Tag XML element. The binary layout is the name string, a data byte, a sub-tag
 * count byte, then that many name strings. writeCsc emits the fields in the same order, so a tag
 * read from a file writes back with the same layout. printXML_ produces the element the XML
 * constructor parses, and printTXT lists the tag and each dotted tag.subtag on its own line.
 */
package com.mycompany.csc_export;

import java.io.IOException;
import java.util.List;

import org.w3c.dom.Node;

public class SM_Tag {

    private String strTagName;
    private int ucData;
    private String[] subTags;
    private int numSubTags;

    /**
     * The reads must stay in this order because the count byte sizes the array before any sub-tag
     * string is read.
     */
    public SM_Tag() throws MainClass.IllegalReadException, MainClass.FileStructureException, IOException {
        strTagName = ReadCSC.readString();
        ucData = ReadCSC.readByte();
        numSubTags = ReadCSC.readByte();
        subTags = new String[numSubTags];
        for (int i = 0; i < numSubTags; i++)
            subTags[i] = ReadCSC.readString();
    }

    /**
     * Builds the tag from the Tag element that printXML_ writes. The XML holds no data byte, so
     * ucData stays 0.
     */
    public SM_Tag(Node node) throws IOException, MainClass.XMLStructureException {
        Node name = node.getAttributes().getNamedItem("Name");
        if (name == null) throw new MainClass.XMLStructureException("Name", node);
        strTagName = name.getNodeValue();
        List<Node> subTagNodes = ReadXML.getChildren(node, "SubTag");
        numSubTags = subTagNodes.size();
        subTags = new String[numSubTags];
        for (int i = 0; i < numSubTags; i++)
            subTags[i] = subTagNodes.get(i).getTextContent();
    }

    public String getStrTagName() {
        return strTagName;
    }

    public String getSubTag(int i) {
        return subTags[i];
    }

    @Override
    public String toString() {
        return "SM_Tag{" +
                strTagName +
                ", numSubTags=" + numSubTags +
                '}';
    }

    public String[] getSubTags() {
        return subTags;
    }

    public int getNumSubTags() {
        return numSubTags;
    }

    public int getUcData() {
        return ucData;
    }

    public void printXML_() {
        System.out.println("<Tag Name=\"" + strTagName + "\">");
        for (int i=0; i<numSubTags; i++)
            System.out.println("<SubTag>" + subTags[i] + "</SubTag>");
        System.out.println("</Tag>");
    }

    /**
     * Every line starts with an apostrophe, so a tag "+voice" with sub-tags "a" and "b" prints
     * "'+voice", "'+voice.a" and "'+voice.b".
     */
    public void printTXT() {
        System.out.println("'" + strTagName);
        for (int i=0; i<numSubTags; i++)
            System.out.println("'" + strTagName + '.' + subTags[i]);
    }

    public void writeCsc() throws IOException {
        WriteCSC.writeCsc(strTagName);
        // The casts keep only the low 8 bits, so the data and count values round-trip only if each
        // fits in one byte.
        WriteCSC.writeCsc((byte)ucData);
        WriteCSC.writeCsc((byte)numSubTags);
        for (int i=0; i<numSubTags; i++)
            WriteCSC.writeCsc(subTags[i]);
    }
}
