package com.mycompany.csc_export;

import com.jcraft.oggdecoder.OggData;
import com.jcraft.oggdecoder.OggDecoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A class representing the OGG and WAV audio chunks stored in the .CSC files
 */
public class SM_AudioChunk {
    private int dwID;
    private int dwSize;
    private byte []aData=null;
    private byte []unknownData;
    private int fmtSize;
    private int wAudioFormat;
    private int nNumChannels;
    private int nSampleRate;
    private int nAvgBytePerSec;
    private int nBlockAlign;
    private int nBitsPerSample;
    private int wExtraParamSize;
    private byte []aExtraParams;
    private int dataSize;
    private byte []dataData;
    
    private byte []audioData=null;
    private boolean audioDataRead=false;
    
    private int junkSize;
    private int nextTag;
    private int physicalSize;
    
    private SM_Offset offset;
    private String audioFileName;
    private SM_SoundFileInfo subtitleText;
    
    // four-character chunk tags, read as little-endian ints
    static final public int RIFF=1179011410;
    static final public int OGG=1399285583;
    static final public int WAVE=1163280727;
    static final public int FMT=544501094;
    static final public int FACT=1952670054;
    static final public int DATA=1635017060;
    static final public int SMPL=1819307379;
    static final public int LIST=1414744396;
    static final public int CUE=543520099;
    static final public int PAD=541344080;
    static final public int JUNK=1263424842;
    static final public int BEXT=1954047330;
    static final public int MINF=1718511981;
    static final public int ELMO=1869442149;
    static final public int REGN=1852269938;
    static final public int OVWF=1719105135;
    static final public int UMID=1684630901;


    public SM_AudioChunk(int fileID) throws MainClass.IllegalReadException, IOException, MainClass.FileStructureException {
        
        // The offset is taken before the tag is read, so it points at the 'RIFF' or 'OggS' tag
        // itself. SM_SoundFileInfo entries find this chunk by that offset.
        offset=new SM_Offset(fileID, (int)MainClass.inChannel.position());
        dwID=ReadCSC.readLong();
        if(dwID!=RIFF&&dwID!=OGG)
            throw new MainClass.FileStructureException("Not an audio chunk - expected RIFF or OggS tag");
        // With false, the data sub-chunk is skipped rather than copied. An OGG chunk reads nothing
        // here, so dwSize and the format fields stay 0.
        readHeaderWAV(false);
        
        // Every chunk is registered by its start offset. SM_SoundFileInfo.refreshAudioChunk later
        // looks it up by that offset.
        Map<SM_Offset, SM_AudioChunk> audioNameMap = ReadCSC.getCurrentFile().getAudioNameMap();
        audioNameMap.put(offset, this);
        
        Map<SM_Offset, SM_SoundFileInfo> audioMap = ReadCSC.getCurrentFile().getAudioMap();
        // This link is only found if the SM_SoundFileInfo with this audio offset was read earlier.
        // If it wasn't, the chunk runs up to the next offset that an entry names in this file, or
        // to the end of the file.
        subtitleText = audioMap.get(offset);
        if(subtitleText!=null){
            subtitleText.setAudioChunk(this);
            audioFileName = subtitleText.getAudioFileName()+(dwID==RIFF ? ".wav" : ".ogg");
            setPhysicalSize();
        }
        else{
            long end = MainClass.inChannel.size();
            for(SM_Offset next : audioMap.keySet())
                if(next.getFileID()==fileID && next.getOffset()>offset.getOffset() && next.getOffset()<end) end = next.getOffset();
            physicalSize = (int)(end-offset.getOffset());
        }
        
        // Header parsing moved the position, so rewind. The read or skip below counts physicalSize
        // from the chunk start.
        MainClass.inChannel.position(offset.getOffset());

        // Only chunks in file ID 2 are loaded into memory. Chunks in other files are only stepped
        // over.
        if(fileID==2){
            aData = ReadCSC.readByteField(physicalSize);
            // check if this is uncompressed audio and pre-fetch the data section.
            if(dwID==RIFF&&wAudioFormat==1){
                // uncompressed audio can be exported as it is.
                audioData=aData;
                audioDataRead=true;
            }
        }
        else
            MainClass.inChannel.position(MainClass.inChannel.position()+physicalSize);
    }
    
    /**
     * The chunk's size comes from its subtitle entry: the larger of the two sizes, plus dwUnknown.
     * For example, sizeWAV 1000, sizeOGG 400 and dwUnknown 8 give 1008.
     */
    private void setPhysicalSize() throws IOException, MainClass.FileStructureException {
        physicalSize=0;
        if(subtitleText.getSizeWAV()>physicalSize)physicalSize=subtitleText.getSizeWAV();
        if(subtitleText.getSizeOGG()>physicalSize)physicalSize=subtitleText.getSizeOGG();
        physicalSize+=subtitleText.getDwUnknown();
        // A negative total from negative fields or int overflow is rejected before it is used
        // as a read length.
        if(physicalSize<0)
            throw new MainClass.FileStructureException("Invalid audio chunk size");
    }

    /**
     * a constructor which creates an SM_AudioChunk for a known offset,
     * reading the chunk from the input when it lies in file 2.
     * @param offset
     * @param subtitleText
     */
    public SM_AudioChunk(SM_Offset offset,
            SM_SoundFileInfo subtitleText) throws MainClass.IllegalReadException, IOException, MainClass.FileStructureException{

        this.offset=offset;
        this.subtitleText=subtitleText;
        if(subtitleText!=null)
            setPhysicalSize();

        // The header is read from the channel of the file that holds the chunk, when that file
        // opened. Only file ID 2's chunk is copied. For any other file, aData stays null and
        // getAudioData loads it on demand.
        FileChannel channel = ReadCSC.getCurrentFile().getChunkChannel()[offset.getFileID()];
        if(channel!=null){
            MainClass.inChannel = channel;
            MainClass.inChannel.position(offset.getOffset());
            dwID=ReadCSC.readLong();
            if(dwID!=RIFF&&dwID!=OGG)
                throw new MainClass.FileStructureException("Not an audio chunk - expected RIFF tag");
            // With true, for file ID 2, the data sub-chunk is copied into dataData.
            readHeaderWAV(offset.getFileID()==2);

            if(offset.getFileID()==2){
                 // store data objects.
                MainClass.inChannel.position(offset.getOffset());
                // Rewind and copy the whole chunk, physicalSize bytes, from its start.
                aData = ReadCSC.readByteField(physicalSize);
            }
        }
        
        if(subtitleText!=null){
            subtitleText.setAudioChunk(this);
            // Unlike the reading constructor, no .wav or .ogg extension is added.
            audioFileName = subtitleText.getAudioFileName();
        }
    }
    
    /**
     * Walks the sub-chunks of a RIFF chunk; other tags leave every field unset. Each sub-chunk is
     * a tag and a size followed by its body. Any tag not listed below aborts the whole chunk.
     */
    private void readHeaderWAV(boolean readDataWav) throws MainClass.IllegalReadException, IOException, MainClass.FileStructureException{
        if(dwID==RIFF){
            dwSize=ReadCSC.readLong();
            if(dwSize<0)
                throw new MainClass.FileStructureException("Invalid RIFF chunk size");
            nextTag=ReadCSC.readLong();
            if(nextTag!=WAVE){
                throw new MainClass.FileStructureException("Not an audio chunk - expected WAVE tag");
            }
            // dwSize is checked non-negative above, so this bound does not go below the chunk
            // start.
            while(MainClass.inChannel.position()<offset.getOffset()+dwSize){
                nextTag=ReadCSC.readLong();
                switch(nextTag){
                    case FMT:
                        // The fields follow the standard WAV fmt layout, in this order.
                        fmtSize=ReadCSC.readLong();
                        wAudioFormat = ReadCSC.readInt();
                        nNumChannels = ReadCSC.readInt();
                        nSampleRate = ReadCSC.readLong();
                        nAvgBytePerSec = ReadCSC.readLong();
                        nBlockAlign = ReadCSC.readInt();
                        nBitsPerSample = ReadCSC.readInt();
                        // The extra-parameter size field exists only when fmtSize is at least 18.
                        // Plain 16-byte PCM headers stop here.
                        if(fmtSize>=18){
                            wExtraParamSize = ReadCSC.readInt();
                            checkChunkSize(wExtraParamSize);
                            aExtraParams=ReadCSC.readByteField(wExtraParamSize);
                        }
                        break;
                    case FACT:
                    case SMPL:
                    case CUE:
                    case LIST:
                    case PAD:
                    case JUNK:
                    case BEXT:
                    case MINF:
                    case ELMO:
                    case REGN:
                    case OVWF:
                    case UMID:
                        // These sub-chunks carry nothing the export needs. Their size is checked
                        // and their body skipped.
                        junkSize=ReadCSC.readLong();
                        checkChunkSize(junkSize);
                        MainClass.inChannel.position(MainClass.inChannel.position()+junkSize);
                        break;
                    case DATA:
                        dataSize=ReadCSC.readLong();
                        checkChunkSize(dataSize);
                        if(readDataWav)
                            dataData=ReadCSC.readByteField(dataSize);
                        else
                            MainClass.inChannel.position(MainClass.inChannel.position()+dataSize);
                        break;
                    default:
                        throw new MainClass.FileStructureException("Unfamiliar chunk tag - expected 'fmt , 'fact', 'smpl',"
                                + " 'LIST', 'cue ', or 'data' tag");
                }
            }
        }
    }
    
    // a sub-chunk must have a non-negative size and end within the RIFF chunk.
    private void checkChunkSize(int size) throws IOException, MainClass.FileStructureException {
        long chunkEnd = (long)offset.getOffset() + 8 + dwSize;
        if(size<0 || MainClass.inChannel.position()+size>chunkEnd)
            throw new MainClass.FileStructureException("Sub-chunk size exceeds the RIFF chunk");
    }
    
    /**
     * The new offset is recorded before writing. SM_SoundFileInfo.writeCsc writes whatever offset
     * this field holds when it runs.
     */
    public void writeCsc() throws IOException {
        offset = new SM_Offset(2, WriteCSC.getFilePosition());
        WriteCSC.writeCsc(aData);
    }

    public int getDwSize() {
        return dwSize;
    }

    public SM_Offset getOffset() {
        return offset;
    }

    public String getAudioFileName() {
        return audioFileName;
    }

    public SM_SoundFileInfo getSubtitleText() {
        return subtitleText;
    }

    @Override
    public String toString() {
        return "SM_AudioChunk{" + "audioFileName=" + audioFileName + ", subtitleText=" + (subtitleText==null?"null":subtitleText.getSubCurrent()) + '}';
    }
    
    public void printXML_() {
        System.out.println("<SM_AudioChunk>");
        offset.printXML_();
        WriteXML.printXML("dwsize", dwSize);
        WriteXML.printXML("audioFileName", audioFileName);
        if(MainClass.Options.detailed){
            WriteXML.printXML("fmtSize", fmtSize);
            WriteXML.printXML("wAudioFormat", wAudioFormat);
            WriteXML.printXML("nNumChannels", nNumChannels);
            WriteXML.printXML("nSampleRate", nSampleRate);
            WriteXML.printXML("nAvgBytePerSec", nAvgBytePerSec);
            WriteXML.printXML("nBlockAlign", nBlockAlign);
            WriteXML.printXML("nBitsPerSample", nBitsPerSample);
            WriteXML.printXML("wExtraParamSize", wExtraParamSize);
            // aExtraParams is only read when fmtSize is at least 18.
            if(wExtraParamSize>0){
                WriteXML.printXML("aExtraParams", aExtraParams);
            }
        }
        System.out.println("</SM_AudioChunk>");
        
    }

    public void printTXT() {
        System.out.println(offset.toString()+'\t'+offset.getFileID()+'\t'+offset.getOffset()
        +'\t'+dwSize+'\t'+audioFileName);
    }

    public byte[] getaData() {
        return aData;
    }
    
    // a method which returns uncompressed WAV data, decoding an OGG file
    // into an uncompressed WAV file when needed.
    public byte [] getAudioData() {
        // temporary place to store data before output.
        ByteArrayOutputStream baos;
        
        // check to see if we have generated audio data already.
        if(!audioDataRead&&audioData==null){
            
            // check if OGG needs to be decoded.
            if(dwID==OGG)
                try{
                    // check if the OGG data has been read into the aData
                    // array.
                    if(aData==null){
                        // This moves the shared input channel position as a side effect.
                        MainClass.inChannel.position(offset.getOffset());
                        aData = ReadCSC.readByteField(physicalSize);
                    }
                    // create decoder
                    OggDecoder decoder=new OggDecoder();
                    // get the OGG data and store int a data object.
                    OggData resultData=decoder.getData(
                            new ByteArrayInputStream(aData));
                    // place all the data into a byte array
                    byte []fileContent=new byte[resultData.data.capacity()];
                    resultData.data.get(fileContent);
                    // get the number of channels and sample rate.
                    nNumChannels = resultData.channels;
                    nSampleRate = resultData.rate;

                    // create output stream
                    baos=new ByteArrayOutputStream();
                    // place into global variable to trick the standard file output calls
                    MainClass.conFile=baos;
                    // reset to point to out stream
                    WriteCSC.setFilePosition(0);
                    WriteCSC.setNullWrite(false);
                    // send to the WriteCSC
                    WriteCSC.writeCsc(RIFF); // 0
                    // The RIFF size covers the 36 header bytes after this field plus the samples.
                    // For example, 10000 sample bytes give 10036 here and a 10044-byte file.
                    WriteCSC.writeCsc(fileContent.length+36); //4
                    WriteCSC.writeCsc(WAVE); //8
                    WriteCSC.writeCsc(FMT); //12
                    WriteCSC.writeCsc(16); //16
                    WriteCSC.writeCsc((short)1); //20
                    WriteCSC.writeCsc((short)nNumChannels); //22
                    WriteCSC.writeCsc(nSampleRate); //24
                    // Byte rate is rate × channels × 2 bytes per 16-bit sample. For example, 44100
                    // Hz stereo gives 176400, and block align is 4.
                    WriteCSC.writeCsc(nSampleRate*nNumChannels*2); //28
                    WriteCSC.writeCsc((short)(nNumChannels*2)); //32
                    WriteCSC.writeCsc((short)16); //34
                    WriteCSC.writeCsc(DATA); //36
                    WriteCSC.writeCsc(fileContent.length); //40
                    WriteCSC.writeCsc(fileContent); //44
                    MainClass.conFile.close();
                    
                    audioData=baos.toByteArray();
                } catch (IOException ex) {
                    Logger.getLogger(SM_AudioChunk.class.getName()).log(Level.SEVERE, null, ex);
                } catch (MainClass.IllegalReadException ex) {
                    Logger.getLogger(SM_AudioChunk.class.getName()).log(Level.SEVERE, null, ex);
                }
            
            if(dwID==RIFF&&wAudioFormat==1){
                try {
                    if(aData==null){
                        MainClass.inChannel.position(offset.getOffset());
                        aData = ReadCSC.readByteField(physicalSize);
                    }
                } catch (IOException ex) {
                    Logger.getLogger(SM_AudioChunk.class.getName()).log(Level.SEVERE, null, ex);
                } catch (MainClass.IllegalReadException ex) {
                    Logger.getLogger(SM_AudioChunk.class.getName()).log(Level.SEVERE, null, ex);
                }
                
                // If the read failed, aData and therefore the result stay null.
                audioData=aData;
            }
        }
        return audioData;
    }

    public int getPhysicalSize() {
        return physicalSize;
    }
}
