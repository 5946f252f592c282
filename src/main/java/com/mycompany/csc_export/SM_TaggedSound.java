/*
 * A set of tag references paired with the offset of its sound info, built either from the binary
 * stream or from a TaggedSound XML element. Both constructors fill tagRefs and then call buildIDs,
 * which optionally sorts the references and derives three ID strings from them. The binary
 * constructor also registers the object in the current file's sound map under its sound info
 * offset, and the SM_SoundInfo is attached later through setSoundInfo. printXML_ and writeCsc
 * dereference soundInfo, so it must be set before either of them is called.
 */
package com.mycompany.csc_export;

import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.w3c.dom.Node;

public class SM_TaggedSound implements SM_SoundTagData {
    private int size;
    private SM_TagRef[] tagRefs;
    private SM_Offset soundInfoOffset;
    private SM_SoundInfo soundInfo;
    private String strID = "";
    private String voiceID = "";
    private String strNoVoiceID = "";
    private String debugOffset;


    /**
     * Orders references by tag name only. Arrays.sort on objects is stable, so references with
     * equal tag names keep their read order.
     */
    private class TagComparator implements Comparator<SM_TagRef> {
        @Override
        public int compare(SM_TagRef t1, SM_TagRef t2) {
            //Compare tags in lexicographic order
            return t1.getTagName().compareTo(t2.getTagName());
        }
    }

    public SM_TaggedSound() throws MainClass.IllegalReadException, IOException {
        // Taken before the count byte, so the value marks the start of this record.
        debugOffset = ReadCSC.getFilePosition(0);
        size = ReadCSC.readByte();
        tagRefs = new SM_TagRef[size];
        for (int i=0; i<size; i++)
            tagRefs[i] = new SM_TagRef();
        soundInfoOffset = new SM_Offset();
        buildIDs();

        // Keyed by the offset read just above, so a lookup by that offset returns this tagged
        // sound.
        ReadCSC.getCurrentFile().getSoundMap().put(soundInfoOffset, this);
    }

    /**
     * Builds the tagged sound from a TaggedSound element, with its SoundInfo linked both ways.
     */
    public SM_TaggedSound(Node node) throws IOException, MainClass.XMLStructureException {
        List<Node> tagRefNodes = ReadXML.getChildren(ReadXML.getChild(node, "Tags"), "TagRef");
        size = tagRefNodes.size();
        tagRefs = new SM_TagRef[size];
        for (int i=0; i<size; i++)
            tagRefs[i] = new SM_TagRef(tagRefNodes.get(i));
        buildIDs();
        new SM_SoundInfo(ReadXML.getChild(ReadXML.getChild(node, "soundInfo"), "SoundInfo"), this);
    }

    /**
     * Sorting comes first, so the IDs and the later write order follow the sorted order. For
     * example, the refs "+voice.joe" and "+mood.angry" sort into the strID "+mood.angry
     * +voice.joe", with voiceID "joe" and strNoVoiceID "+mood.angry". When there are several
     * "+voice" references, the last one sets voiceID. The strings are appended to, so this runs
     * once per object.
     */
    private void buildIDs() {
        if (MainClass.Options.rearrangeTags)
            Arrays.sort(tagRefs, new TagComparator());

        for (int i=0; i<size; i++) {
            strID += (i==0?"":" ") + tagRefs[i].getTagStr();
            if (tagRefs[i].getTagName().equals("+voice")) {
                voiceID = tagRefs[i].getSubTagName();
            } else {
                strNoVoiceID += (strNoVoiceID.isEmpty()?"":" ") + tagRefs[i].getTagStr();
            }
        }
    }

    public int getSize() {
        return size;
    }

    @Override
    public SM_SoundInfo getSoundInfo() {
        return soundInfo;
    }

    @Override
    public void setSoundInfo(SM_SoundInfo soundInfo) {
        this.soundInfo = soundInfo;
    }

    public SM_TagRef[] getTagRefs() {
        return tagRefs;
    }

    @Override
    public SM_Offset getSoundInfoOffset() {
        return soundInfoOffset;
    }

    public void setSoundInfoOffset(SM_Offset soundInfoOffset) {
        this.soundInfoOffset = soundInfoOffset;
    }

    @Override
    public String getStrID() {
        return strID;
    }

    @Override
    public String getVoiceID() {
        return voiceID;
    }

    @Override
    public String getStrNoVoiceID() {
        return strNoVoiceID;
    }

    @Override
    public String toString() {
        return "SM_TaggedSound{" +
                "strID=" + strID +
                '}';
    }

    public String getDebugOffset() {
        return debugOffset;
    }

    public void printTXT() {
        // Prints one tab-separated line: the offset, each tag string followed by a space, the
        // sound info offset and the sound info, with "null" for either one when missing.
        System.out.print(debugOffset + '\t');

        for (int i=0; i<size; i++)
            System.out.print(tagRefs[i].getTagStr() + ' ');

        System.out.print('\t');
        System.out.print(soundInfoOffset==null?"null":soundInfoOffset.toString());

        System.out.print('\t');
        System.out.println(soundInfo==null?"null":soundInfo.toString());
    }

    @Override
    public void printXML_() {
        System.out.println("<TaggedSound>");
        System.out.println("<Tags>");
        for (int i=0; i<size; i++)
            tagRefs[i].printXML_();
        System.out.println("</Tags>");
        System.out.println("<soundInfo>");
        soundInfo.printXML_();
        System.out.println("</soundInfo>");
        System.out.println("</TaggedSound>");
    }

    @Override
    public void writeCsc() throws IOException {
        // Records the write position as 6 uppercase hex digits, so position 6699 (0x1A2B) gives
        // "001A2B". It is taken before the count byte, matching where the reading constructor
        // takes debugOffset.
        debugOffset = String.format("%6s", Long.toHexString(WriteCSC.getFilePosition()).toUpperCase()).replace(' ', '0');
        WriteCSC.writeCsc((byte)(size));
        for (int i = 0; i < size; i++) {
            tagRefs[i].writeCsc();
        }
        // The offset written is the linked SoundInfo's subtitle text offset, not the
        // soundInfoOffset field.
        soundInfo.getSubtitleTextOffset().writeCsc();
    }
}
