/*
 * Reads a mission sound tag either from the .CSC stream or from a MissionSound XML element, links
 * it with its SM_SoundInfo, and writes it back. The binary constructor registers the tag in the
 * current file's sound map under the offset it names. An SM_SoundInfo read later at that offset
 * finds the tag there and calls setSoundInfo. printXML_ and writeCsc dereference soundInfo, so
 * that link must be in place before they run.
 */
package com.mycompany.csc_export;

import java.io.IOException;
import java.util.Map;

import org.w3c.dom.Node;

// a sound tag holding only an ID string and the offset of its sound info.
public class SM_MissionSound implements SM_SoundTagData {
    private String strID;
    private SM_Offset soundInfoOffset;
    private SM_SoundInfo soundInfo;

    public SM_MissionSound() throws MainClass.IllegalReadException, MainClass.FileStructureException, IOException {
        strID=ReadCSC.readString();
        // The packed offset follows the ID string in the stream. It names the SM_SoundInfo, not
        // this tag's own position.
        soundInfoOffset = new SM_Offset();
        
        Map <SM_Offset, SM_SoundTagData>soundMap = ReadCSC.getCurrentFile().getSoundMap();

        // The key is the offset this tag names. A second tag naming the same offset replaces this
        // entry in the map.
        soundMap.put(soundInfoOffset, this);
        
        // IDs ending in "male" also match "female". These tags are also indexed by ID, and a
        // repeated ID replaces the earlier entry.
        if (strID.endsWith("male")) {
            ReadCSC.getCurrentFile().getMissionSoundMap().put(strID,this);
        }
    }

    /**
     * Builds the mission sound from a MissionSound element, with its SoundInfo linked both ways.
     */
    public SM_MissionSound(Node node) throws IOException, MainClass.XMLStructureException {
        strID = ReadXML.getString(node, "strID");
        // SM_SoundInfo's constructor calls setSoundInfo on this tag, so the new object is
        // reachable without storing the result. On this path soundInfoOffset stays null.
        new SM_SoundInfo(ReadXML.getChild(ReadXML.getChild(node, "soundInfo"), "SoundInfo"), this);
    }

    @Override
    public SM_SoundInfo getSoundInfo() {
        return soundInfo;
    }

    @Override
    public void setSoundInfo(SM_SoundInfo soundInfo) {
        this.soundInfo = soundInfo;
    }

    @Override
    public String getStrID() {
        return strID;
    }

    @Override
    public SM_Offset getSoundInfoOffset() {
        return soundInfoOffset;
    }

    @Override
    public String toString() {
        return "SM_TaggedSound{" + "strID=" + strID + '}';
    }

    @Override
    public void printXML_() {
        System.out.println("<MissionSound>");
        WriteXML.printXML("strID", strID);
        System.out.println("<soundInfo>");
        soundInfo.printXML_();
        System.out.println("</soundInfo>");
        System.out.println("</MissionSound>");
    }

    public void printTXT() {
        System.out.println(strID+'\t'+soundInfoOffset+'\t'+soundInfo);
    }

    @Override
    public String getVoiceID() {
        return "";
    }

    @Override
    public String getStrNoVoiceID() {
        // With no voice ID, the ID without its voice part is the whole strID.
        return strID;
    }

    @Override
    public void writeCsc() throws IOException {
        WriteCSC.writeCsc(strID);
        // The offset is taken from the linked SM_SoundInfo rather than soundInfoOffset, so it
        // reflects where SM_SoundInfo.writeCsc last placed the group.
        soundInfo.getSubtitleTextOffset().writeCsc();
    }
    
}
