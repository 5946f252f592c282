/*
 * A reference to a sub-tag of one of the current file's tags, stored as a tag index and a sub-tag
 * index and resolved to names on construction. Both constructors take the two indices and then
 * call resolveNames. resolveNames looks the indices up in the tag table of
 * ReadCSC.getCurrentFile(), so that file's tags must already be loaded. Indices that cannot be
 * resolved become "#n" placeholder names and are reported on standard error.
 */
package com.mycompany.csc_export;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Node;

public class SM_TagRef {
    private int tag;
    private int subTag;

    private String tagName;
    private String subTagName;

    /**
     * Tag names whose out-of-range sub-tag indices resolveNames turns into placeholders without
     * printing an error.
     */
    private static List<String> legallyBrokenTags = Arrays.asList("+groundmaterial", "+movementstate", "+pcollidetype", "+po1material", "+po1weight", "+po2material", "+po2weight");

    public SM_TagRef() throws MainClass.IllegalReadException, IOException {
        tag = ReadCSC.readByte();
        subTag = ReadCSC.readLong();
        // 5 steps back over the 1-byte tag and the 4-byte sub-tag just read, to the start of the
        // reference.
        resolveNames("at " + ReadCSC.getFilePosition(5));
    }

    /**
     * Builds the reference from the tag and subTag numbers of a TagRef element; the names are
     * resolved against the current file's tags, as when reading.
     */
    public SM_TagRef(Node node) throws IOException, MainClass.XMLStructureException {
        tag = ReadXML.getInt(node, "tag");
        subTag = ReadXML.getInt(node, "subTag");
        resolveNames("in node " + node.getNodeName());
    }

    /**
     * The where text is appended to the error message to locate the bad reference. For example,
     * tag 40 beyond the table with sub-tag 5 gives the names "#40" and "#5" and the message
     * "Invalid tag #40.#5 ...". An in-range tag with sub-tag -1 silently gets the sub-tag name
     * "#-1".
     */
    private void resolveNames(String where) {
        if (tag >= 0 && tag < ReadCSC.getCurrentFile().getTagsLen()) {
            tagName = ReadCSC.getCurrentFile().getTags()[tag].getStrTagName();
            if (subTag >= 0 && subTag < ReadCSC.getCurrentFile().getTags()[tag].getNumSubTags()) {
                subTagName = ReadCSC.getCurrentFile().getTags()[tag].getSubTag(subTag);
            } else {
                subTagName = '#' + String.valueOf(subTag);
                //only report non-legal invalid values
                if (subTag!=-1 && !legallyBrokenTags.contains(tagName)) {
                    System.err.println("Invalid tag " + getTagStr() + " " + where);
                }
            }
        } else {
            tagName = '#' + String.valueOf(tag);
            subTagName = '#' + String.valueOf(subTag);
            System.err.println("Invalid tag " + getTagStr() + " " + where);
        }
    }

    /**
     * A negative sub-tag leaves out the dotted part: tag "+voice" with subTag -1 yields "+voice",
     * while subTag 0 naming "joe" yields "+voice.joe".
     */
    public String getTagStr() {
        return tagName + (subTag>=0?('.' + subTagName):"");
    }

    @Override
    public String toString() {
        return "SM_TagRef{" +
                getTagStr() +
                '}';
    }

    public void printXML_() {
        System.out.println("<TagRef>");
        WriteXML.printXML("tag", tag);
        WriteXML.printXML("tagName", tagName);
        WriteXML.printXML("subTag", subTag);
        WriteXML.printXML("subTagName", subTagName);
        System.out.println("</TagRef>");
    }

    public String getTagName() {
        return tagName;
    }

    public String getSubTagName() {
        return subTagName;
    }

    public int getTag() {
        return tag;
    }

    public int getSubTag() {
        return subTag;
    }

    /**
     * The tag goes out as one byte and the sub-tag as a 4-byte int, the same 5 bytes the reading
     * constructor consumes.
     */
    public void writeCsc() throws IOException {
        WriteCSC.writeCsc((byte)tag);
        WriteCSC.writeCsc(subTag);
    }
}
