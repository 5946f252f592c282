/*
 * Holds one audio file entry of a sound group: a file name, the packed offset of its audio chunk,
 * two sizes, one further word and subtitles in five languages. The binary constructor reads these
 * fields in stream order and registers the entry in the current file's audio map under its audio
 * offset. An SM_AudioChunk read at that offset can then link itself back through setAudioChunk.
 * refreshAudioChunk covers the case where the chunk was read first, using the audio name map.
 * getSubCurrent and setSubCurrent choose the language from MainClass.Options.importFileLang, and
 * writeCsc writes the fields back in the order they are read.
 */
package com.mycompany.csc_export;

import java.io.IOException;

import org.w3c.dom.Node;

public class SM_SoundFileInfo {
    private String audioFileName;
    private SM_Offset audioFileOffset;
    /**
     * SM_AudioChunk takes the larger of sizeWAV and sizeOGG, then adds dwUnknown, to get the
     * chunk's byte length.
     */
    private int sizeWAV;
    private int sizeOGG;
    private int dwUnknown;
    private String subEnglish;
    private String subFrench;
    private String subItalian;
    private String subGerman;
    private String subSpanish;
    /**
     * Set by the chunk when it finds this entry, or by refreshAudioChunk. While it is set,
     * writeCsc writes the chunk's offset in place of audioFileOffset.
     */
    private SM_AudioChunk audioChunk;
    /**
     * Set by the owning SM_SoundInfo right after each entry is built.
     */
    private SM_SoundInfo subtitleGroup; // the SM_SoundInfo object to which this chunk belongs.
    private String subOriginal; // used for cases where we are editing the subtitle

    public SM_SoundFileInfo() throws MainClass.IllegalReadException, MainClass.FileStructureException, IOException {
        audioFileName = ReadCSC.readString();
        audioFileOffset = new SM_Offset();
        sizeWAV = ReadCSC.readLong();
        sizeOGG = ReadCSC.readLong();
        dwUnknown = ReadCSC.readLong();
        subEnglish = ReadCSC.readString();
        subFrench = ReadCSC.readString();
        subItalian = ReadCSC.readString();
        subGerman = ReadCSC.readString();
        subSpanish = ReadCSC.readString();
        // Entries that share one audio offset overwrite each other in the map, so a chunk at that
        // offset links only to the last of them.
        ReadCSC.getCurrentFile().getAudioMap().put(audioFileOffset, this);
    }

    /**
     * Builds the entry from a SoundFileInfo element. The XML holds only the English text, so the
     * other languages stay null, and the audio offset stays 0 unless a chunk is linked.
     */
    public SM_SoundFileInfo(Node node) throws IOException, MainClass.XMLStructureException {
        audioFileName = ReadXML.getString(node, "audioFileName");
        // writeCsc writes this (file 2, position 0) only while no chunk is linked.
        audioFileOffset = new SM_Offset(2, 0);
        sizeWAV = ReadXML.getInt(node, "sizeWAV");
        sizeOGG = ReadXML.getInt(node, "sizeOGG");
        dwUnknown = ReadXML.getInt(node, "dwUnknown");
        subEnglish = ReadXML.getString(node, "subEnglish");
    }

    public String getAudioFileName() {
        return audioFileName;
    }

    public SM_Offset getAudioFileOffset() {
        return audioFileOffset;
    }

    public int getSizeWAV() {
        return sizeWAV;
    }

    public int getSizeOGG() {
        return sizeOGG;
    }

    public int getDwUnknown() {
        return dwUnknown;
    }

    /**
     * Only English is mapped from null to "". The other language getters can return null, as they
     * do after the XML constructor.
     */
    public String getSubEnglish() {
        return (subEnglish!=null ? subEnglish : "");
    }

    public String getSubFrench() {
        return subFrench;
    }

    /**
     * importFileLang 0 to 4 selects English, French, Italian, German or Spanish. Any other value
     * yields "". For example, 3 returns subGerman.
     */
    public String getSubCurrent() {
        switch (MainClass.Options.importFileLang){
            case 0:
                return getSubEnglish();
            case 1:
                return getSubFrench();
            case 2:
                return getSubItalian();
            case 3:
                return getSubGerman();
            case 4:
                return getSubSpanish();
            default:
                return "";
        }
    }

    /**
     * A language index outside 0 to 4 matches no case, so the line is dropped and nothing is
     * stored.
     */
    public void setSubCurrent(String line) {
        switch (MainClass.Options.importFileLang){
            case 0:
                setSubEnglish(line);
                break;
            case 1:
                setSubFrench(line);
                break;
            case 2:
                setSubItalian(line);
                break;
            case 3:
                setSubGerman(line);
                break;
            case 4:
                setSubSpanish(line);
                break;
        }
    }
    
    public String getSubItalian() {
        return subItalian;
    }

    public String getSubGerman() {
        return subGerman;
    }

    public String getSubSpanish() {
        return subSpanish;
    }

    public String getSubOriginal() {
        return subOriginal;
    }

    public void setSubOriginal(String subOriginal) {
        this.subOriginal = subOriginal;
    }
    public void setAudioFileOffset(SM_Offset audioFileOffset) {
        this.audioFileOffset = audioFileOffset;
    }

    public void setSubEnglish(String subEnglish) {
        this.subEnglish = subEnglish;
    }

    public void setSubFrench(String subFrench) {
        this.subFrench = subFrench;
    }

    public void setSubItalian(String subItalian) {
        this.subItalian = subItalian;
    }

    public void setSubGerman(String subGerman) {
        this.subGerman = subGerman;
    }

    public void setSubSpanish(String subSpanish) {
        this.subSpanish = subSpanish;
    }
    

    public SM_AudioChunk getAudioChunk() {
        return audioChunk;
    }

    public void setAudioChunk(SM_AudioChunk audioChunk) {
        this.audioChunk = audioChunk;
    }

    public SM_SoundInfo getSubtitleGroup() {
        return subtitleGroup;
    }

    public void setSubtitleGroup(SM_SoundInfo subtitleGroup) {
        this.subtitleGroup = subtitleGroup;
    }

    @Override
    public String toString() {
        return "SM_SoundFileInfo{" + "audioFileName=" + audioFileName + ", subEnglish=" + subEnglish + '}';
    }
    
    public void printXML_() {
        System.out.println("<SoundFileInfo>");
        WriteXML.printXML("audioFileName", audioFileName);
        WriteXML.printXML("sizeWAV", sizeWAV);
        WriteXML.printXML("sizeOGG", sizeOGG);
        WriteXML.printXML("dwUnknown", dwUnknown);
        WriteXML.printXML("subEnglish", subEnglish);
        System.out.println("</SoundFileInfo>");
        
    }

    /**
     * The caller passes its line number as i and this entry's index as j, printed as "i/j:". A
     * suffix is added for each positive size, so a name with both sizes positive prints as
     * "name.WAV.OGG".
     */
    public void printTXT(int i, int j) {
        System.out.println('\t'+audioFileName+(sizeWAV>0 ? ".WAV" : "")+(sizeOGG>0 ? ".OGG":"")+'\t'+audioFileOffset
        +'\t'+audioFileOffset.getOffset()+'\t'+getSizeWAV()+'\t'+(audioChunk==null?"null":audioChunk.getAudioFileName())
        +'\t'+i+"/"+j+":"+getSubCurrent());
    }

    /**
     * The field order mirrors the binary constructor, so the written entry reads back field for
     * field.
     */
    public void writeCsc() throws IOException {
        WriteCSC.writeCsc(audioFileName);
        if(audioChunk == null) {
            audioFileOffset.writeCsc();
        }
        else{
            // SM_AudioChunk.writeCsc replaces the chunk's offset with its write position, so this
            // writes the position from that chunk's latest write.
            audioChunk.getOffset().writeCsc();
        }
        WriteCSC.writeCsc(sizeWAV);
        WriteCSC.writeCsc(sizeOGG);
        WriteCSC.writeCsc(dwUnknown);
        WriteCSC.writeCsc(subEnglish);
        WriteCSC.writeCsc(subFrench);
        WriteCSC.writeCsc(subItalian);
        WriteCSC.writeCsc(subGerman);
        WriteCSC.writeCsc(subSpanish);
    }

    /**
     * Fills the link only when it is missing, using the chunk that SM_AudioChunk's stream
     * constructor recorded under this entry's audio offset. If no chunk is there, the link stays
     * null.
     */
    public void refreshAudioChunk(){
        if(audioChunk==null){
            audioChunk = ReadCSC.getCurrentFile().getAudioNameMap().get(audioFileOffset);
        }
    }
    
}
