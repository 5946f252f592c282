/*
 * Reads a sound info group from the current position of the file 2 stream: 45 raw bytes, a
 * one-byte count, then that many SM_SoundFileInfo entries. It can also build the group from a
 * SoundInfo XML element. Each entry gets a back link through setSubtitleGroup. The group links
 * both ways with the sound tag that names its offset. writeCsc replaces that offset with the
 * current write position before writing, so tags that later write getSubtitleTextOffset point at
 * the new place.
 */
package com.mycompany.csc_export;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;

// a group of sound files together with their subtitles; it is linked to
// the sound tag that refers to its offset.
public class SM_SoundInfo {
    private SM_Offset subtitleTextOffset;
    private byte []aUnknown;
    private int numFiles;
    private SM_SoundFileInfo[] subtitleText;
    private String tagInfo;
    private SM_SoundTagData soundTag;
    private SM_AudioChunk audioChunk;

    public SM_SoundInfo() throws MainClass.IllegalReadException, IOException, MainClass.FileStructureException {
        // The group's own position is its key in the sound map, and it always counts as file 2.
        subtitleTextOffset = new SM_Offset(2, (int)MainClass.inChannel.position());
        aUnknown = ReadCSC.readByteField(45);
        // If the first four of the 45 bytes spell "RIFF", the data is an audio chunk, not a group.
        // numFiles becomes -1, subtitleText stays null, and the stream is rewound so the caller
        // can read the chunk from its start. The printXML_ and printTXT loops then run zero times.
        if(aUnknown[0]=='R'&&aUnknown[1]=='I'&&aUnknown[2]=='F'&&aUnknown[3]=='F'){
            // a RIFF chunk rather than sound info: rewind to its start.
            numFiles=-1;
            MainClass.inChannel.position(subtitleTextOffset.getOffset());
        }
        else{
            numFiles = ReadCSC.readByte();
            subtitleText = new SM_SoundFileInfo[numFiles];
            for (int i = 0; i < numFiles; i++) {
                subtitleText[i] = new SM_SoundFileInfo();
                subtitleText[i].setSubtitleGroup(this);
            }

            Map<SM_Offset, SM_SoundTagData>soundMap = ReadCSC.getCurrentFile().getSoundMap();
            // The tag is found only if it was read before this group. Otherwise soundTag and
            // tagInfo stay null.
            soundTag=soundMap.get(subtitleTextOffset);
            if(soundTag!=null){
                tagInfo = soundTag.getStrID();
                soundTag.setSoundInfo(this);
            }
        }
    }

    /**
     * Builds the group from a SoundInfo element and links it with its tag both ways. The offset
     * starts at 0 and is set by writeCsc; the first (null) writing pass writes it before that.
     */
    public SM_SoundInfo(Node node, SM_SoundTagData soundTag) throws IOException, MainClass.XMLStructureException {
        subtitleTextOffset = new SM_Offset(2, 0);
        aUnknown = ReadXML.getByteField(node, "aUnknown");
        List<Node> fileNodes = ReadXML.getChildren(ReadXML.getChild(node, "subtitleText"), "SoundFileInfo");
        numFiles = fileNodes.size();
        subtitleText = new SM_SoundFileInfo[numFiles];
        for (int i = 0; i < numFiles; i++) {
            subtitleText[i] = new SM_SoundFileInfo(fileNodes.get(i));
            subtitleText[i].setSubtitleGroup(this);
        }
        this.soundTag = soundTag;
        // soundTag must not be null on this path, since its ID and back link are taken at once.
        tagInfo = soundTag.getStrID();
        soundTag.setSoundInfo(this);
    }

    public SM_Offset getSubtitleTextOffset() {
        return subtitleTextOffset;
    }

    public byte[] getaUnknown() {
        return aUnknown;
    }

    public int getNumFiles() {
        return numFiles;
    }

    public SM_SoundFileInfo[] getSubtitleText() {
        return subtitleText;
    }

    public SM_SoundTagData getSoundTag() {
        return soundTag;
    }

    public void setSoundTag(SM_SoundTagData soundTag) {
        this.soundTag = soundTag;
    }

    public SM_AudioChunk getAudioChunk() {
        return audioChunk;
    }

    public void setAudioChunk(SM_AudioChunk audioChunk) {
        this.audioChunk = audioChunk;
    }
    

    public String getTagInfo() {
        return tagInfo;
    }

    @Override
    public String toString() {
        return "SM_SoundInfo{" + "tagInfo=" + tagInfo + '}';
    }
    
    public void printXML_() {
        System.out.println("<SoundInfo>");
        WriteXML.printXML("aUnknown", aUnknown);
        System.out.println("<subtitleText>");
        for (int i = 0; i < numFiles; i++) {
            subtitleText[i].printXML_();
        }
        System.out.println("</subtitleText>");
        System.out.println("</SoundInfo>");
        
    }

    public void printTXT(int line) {
        for (int i = 0; i < numFiles; i++) {
            subtitleText[i].printTXT(line, i);
        }
    }

    public void writeCsc() throws IOException {
        // The new offset marks where aUnknown begins, which is the position a tag must name to
        // find this group.
        subtitleTextOffset = new SM_Offset(2,WriteCSC.getFilePosition());
        WriteCSC.writeCsc(aUnknown);
        // Only the low 8 bits of the count are written, to match the one-byte count read back. For
        // example, 300 entries would be written as 44.
        WriteCSC.writeCsc((byte)numFiles);
        for (int i = 0; i < numFiles; i++) {
            subtitleText[i].writeCsc();
        }
    }
}
