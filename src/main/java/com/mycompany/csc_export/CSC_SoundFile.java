package com.mycompany.csc_export;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Class represents the whole sound file
 */
public class CSC_SoundFile {    
    
    /** Full path to initial csc file. */  
    private String path;

    /** Unknown descriptive array representing file version or something like it. */
    private byte[] aUnknown;

    // All meta data.
    /** Array of sound tags. */  
    private SM_Tag[] tags;                            // Collection of tags

    /** Array of SM_TaggedSound, containing IDs and tag names for tagged sounds */
    private SM_TaggedSound[] taggedSounds;           // Collection of tagged sounds
    
    /** Array of SM_MissionSound, containing IDs, mission label and mission extension keys labels. */
    private SM_MissionSound[] missionSounds;          // Collection of all-mission sounds
    
    /** Array of SM_SoundInfo, containing links to tags, sound names and sound text. */
    private SM_SoundInfo[] soundInfo;                 // Collection of conversation audio names and subtitles

    /** Array of SM_AudioChunk, containing links to audio files and voice parameters. */
    private SM_AudioChunk[] audioData;
    
    // All keys and related links for created XML file
    /** Number of elements in tags array. */    
    private int tagsLen;

    /** Number of elements in taggedSounds array. */    
    private int taggedSoundsLen;

    /** Number of elements in missionSounds array. */    
    private int missionSoundsLen;

    /** Number of elements in soundInfo array. */    
    private int soundInfoLen = 0;

    /** Number of elements in audioData array. */    
    private int audioInfoLen = 0;

    /** Map linking tagged sound data to conversation offset - for later link from audio name.*/
    private Map<SM_Offset, SM_SoundTagData> soundMap;
    
    /** Map linking sound group data to audio name offset.*/
    private Map<SM_Offset, SM_SoundFileInfo> audioMap;
    
    /** Map linking audio name offsets to audio chunks. */
    private Map<SM_Offset, SM_AudioChunk> audioNameMap;        
            
    // This map linking tagged sound data to mission sounds' names.
    /** Map linking tagged sound group data to conversation string ID.*/
    private Map<String, SM_SoundTagData> missionSoundMap;

    /** Boolean showing whether "original" subtitle contains actual reference file. */
    private boolean referenceFileLoaded = false;

    /** Boolean showing whether file has been changed and needs saving on exit. */
    private boolean fileChanged = false;
    
    /** Array of formatted data representing strings and related data. */
    private Object[][] formData;
    
    /** String list for tag selection dropdown tag selection box. */
    private String[] tagSelectionData = null;
    
    /** Double string list - link to tag. */
    private String[][] subTagSelectionData = null;
    
    /** Array of FileChannel containing channels for audio files. */
    private FileChannel[] chunkChannel = new FileChannel[6];
    
    /** Array of FileInputStream containing input streams for audio files. */
    private FileInputStream[] chunkFile = new FileInputStream[6];
    
    /**
     * Simple constructor to initialize and read CSC-file.
     * 
     * @param p                 Path to csc file.
     * @param full              Unused.
     */
    public CSC_SoundFile(String p, boolean full) throws IOException, MainClass.IllegalReadException, MainClass.FileStructureException   {     
        path = p;
        soundMap = new HashMap<>();
        audioMap = new HashMap<>();
        audioNameMap = new HashMap<>();
        missionSoundMap = new HashMap<>();
        
        File file = new File(p);
        
        try {
            MainClass.inFile = new FileInputStream(file); // sound file
        } catch (FileNotFoundException e) {
            e.printStackTrace(System.err);
            throw e;
        }  
        try {
            MainClass.inChannel = MainClass.inFile.getChannel();
            // The entry constructors below take no stream argument. They read through
            // MainClass.inChannel and the current file set here, so both must be in place before
            // the first entry is built.
            ReadCSC.setCurrentFile(this);
            System.err.println(p);

            // The 13-byte header is kept as raw bytes and written back unchanged as the first
            // field by writeCsc.
            ByteBuffer headerBuf = ByteBuffer.allocate(13); 
            if (MainClass.inChannel.read(headerBuf) == -1) throw new MainClass.IllegalReadException();
            headerBuf.flip();
            aUnknown = new byte[13];
            headerBuf.get(aUnknown);
            
            // Read all info until all sound files included
            tagsLen = ReadCSC.readByte();
            tags = new SM_Tag[tagsLen];
            for(int i=0;i<tagsLen;i++) {
                try {
                    tags[i] = new SM_Tag();
                } catch (Exception e) {
                    System.err.println("Reading SM_Tag #" + i);
                    throw(e);
                }
            }
            // writeCsc writes this count back as a short.
            taggedSoundsLen = ReadCSC.readInt();
            taggedSounds = new SM_TaggedSound[taggedSoundsLen];
            for(int i=0;i<taggedSoundsLen;i++) {
                try {
                    taggedSounds[i] = new SM_TaggedSound();
                } catch (Exception e) {
                    System.err.println("Reading SM_TaggedSound #" + i);
                    throw(e);
                }
            }
            // writeCsc writes this count back as a short.
            missionSoundsLen = ReadCSC.readInt();
            missionSounds = new SM_MissionSound[missionSoundsLen];
            for(int i=0;i<missionSoundsLen;i++) {
                try {
                    missionSounds[i] = new SM_MissionSound();
                } catch (Exception e) {
                    System.err.println("Reading SM_MissionSound #" + i);
                    throw(e);
                }
            }
            
            // Read subtitles and link them to missionSounds and taggedSounds entries via map.
            soundInfo = new SM_SoundInfo[30000]; 
            // A progress message is printed after each further 5000 groups read.
            int countBarrier = 5000;
            try {
                do {
                    SM_SoundInfo subtitleChunk = new SM_SoundInfo();
                    // A group with a negative file count marks the end of the subtitle section; it
                    // is not stored, and soundInfoLen counts only the groups before it. The array
                    // has room for 30000 groups.
                    if (subtitleChunk.getNumFiles() < 0) break;
                    soundInfo[soundInfoLen++] = subtitleChunk;
                    if (soundInfoLen > countBarrier) {
                        System.err.println("Processing subtitles: " + countBarrier + "...");
                        countBarrier += 5000;
                    }
                } while (true);
            } catch (Exception e) {
                System.err.println("Reading SoundInfo #" + soundInfoLen);
                throw(e);
            }
            System.err.println("Processing subtitles: " + soundInfoLen + " Done!");
            
            // Read audio data
            audioData = new SM_AudioChunk[40000];
            
            // Form array of initialized file streams and channels for the base file and 3 DVD files.
            
            int fileId = 2;
            Path pathDir = Paths.get(p).toAbsolutePath();
            // Entry 2 is the base file's own name, and the three DVD names follow. The names are
            // used to open files and in progress messages.
            String additionalFiles[] = audioFileNames(pathDir);
            countBarrier = 5000;
            do {
                if (MainClass.inFile != null) {
                    try {
                        SM_AudioChunk audioChunk = new SM_AudioChunk(fileId);                    
                        audioData[audioInfoLen++] = audioChunk;
                        if (audioInfoLen > countBarrier) {
                            System.err.println("Processing audio, " + additionalFiles[fileId] + ": " + countBarrier + "...");
                            countBarrier += 5000;
                        }
                        // While bytes remain in the current file, the continue goes back to the
                        // loop test, which is always true, and reads the next chunk. Only at end
                        // of file does control fall through to store this file and open the next
                        // one.
                        if (MainClass.inChannel.position() < MainClass.inChannel.size()) continue;
                    } catch (Exception e) {
                        System.err.println("Reading AudioChunk #" + audioInfoLen);
                        throw(e);
                    }
                }
                
                // Reached this line only if MainClass.inFile == null or file ended and ready for next file
                chunkFile[fileId] = MainClass.inFile;
                chunkChannel[fileId] = MainClass.inChannel;
                fileId++;
                // After slot 5 has been stored the loop ends, so no file is opened past the third
                // DVD file.
                if (fileId >= 6) break;
                // The DVD files are looked up in the same directory as the base file.
                file = new File(pathDir.getParent().toString() + File.separator + additionalFiles[fileId]);
                MainClass.inFile = null;
                try {
                    MainClass.inFile = new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace(System.err);
                }
                MainClass.inChannel = (MainClass.inFile != null) ? MainClass.inFile.getChannel() : null;
            } while (true);
            System.err.println("Processing audio: " + audioInfoLen + " Done!");
            System.err.println("Integrity analysis:");
            // The integrity pass only logs missing links to stderr. It never rejects the file.
            int i;
            for (i=0; i<taggedSoundsLen; i++) {
                if (taggedSounds[i].getSoundInfo() == null) 
                    System.err.println("taggedSounds[" + i + "]: No SoundInfo for " + taggedSounds[i].getStrID());
            }
            for (i=0; i<missionSoundsLen; i++) {
                if (missionSounds[i].getSoundInfo() == null) 
                    System.err.println("missionSounds[" + i + "]: No SoundInfo for " + missionSounds[i].getStrID());
            }
            for (i=0; i<soundInfoLen; i++) {
                if (soundInfo[i].getSoundTag() == null) 
                    System.err.println("soundInfo[" + i + "]: No TagInfo for subtitle group at " + soundInfo[i].getSubtitleTextOffset().toString()
                         + ": " + soundInfo[i].getSubtitleText()[0].getSubCurrent());
                // This runs only after every base and DVD file has been read. That way each
                // subtitle entry resolves its audio chunk against the full set of chunks.
                for (int j=0; j<soundInfo[i].getNumFiles(); j++) {
                    soundInfo[i].getSubtitleText()[j].refreshAudioChunk();
                }
            }
            for (i=0; i<audioInfoLen; i++) {
                if (audioData[i].getSubtitleText() == null) 
                    System.err.println("audioData[" + i + "]: No subtitle for audio chunk " + audioData[i].getAudioFileName()  
                         + " at " + audioData[i].getOffset().toString());
            }
            System.err.println("complete");
        } catch (Exception e) {
            closeInputFiles();
            // The file being read when the error came is not stored yet.
            if (MainClass.inFile != null) MainClass.inFile.close();
            throw e;
        }
    }
    
    /**
     * Constructor to build the file from the XML that printXML_ writes, for compiling XML->CSC.
     * The audio bytes come from the .csc of the same name beside the XML and the DVD files beside
     * it, at the offsets the audio chunks list.
     * 
     * @param p                 Path to xml file.
     * @param xml               The parsed xml file.
     */
    public CSC_SoundFile(String p, Document xml) throws IOException, MainClass.IllegalReadException, MainClass.FileStructureException, MainClass.XMLStructureException {
        path = p;
        soundMap = new HashMap<>();
        audioMap = new HashMap<>();
        audioNameMap = new HashMap<>();
        missionSoundMap = new HashMap<>();
        // Tag references resolve their names against the current file's tags.
        ReadCSC.setCurrentFile(this);
        System.err.println(p);
        Node root = xml.getDocumentElement();
        aUnknown = ReadXML.getByteField(root, "aUnknown");

        List<Node> nodes = ReadXML.getChildren(ReadXML.getChild(root, "tagsList"), "Tag");
        tagsLen = nodes.size();
        tags = new SM_Tag[tagsLen];
        for (int i=0; i<tagsLen; i++) {
            tags[i] = new SM_Tag(nodes.get(i));
        }
        nodes = ReadXML.getChildren(ReadXML.getChild(root, "taggedSounds"), "TaggedSound");
        List<Node> missionNodes = ReadXML.getChildren(ReadXML.getChild(root, "missionSounds"), "MissionSound");
        taggedSoundsLen = nodes.size();
        missionSoundsLen = missionNodes.size();
        taggedSounds = new SM_TaggedSound[taggedSoundsLen];
        missionSounds = new SM_MissionSound[missionSoundsLen];
        // The subtitle groups are the tagged sounds' groups, then the mission sounds'.
        soundInfo = new SM_SoundInfo[taggedSoundsLen + missionSoundsLen];
        for (int i=0; i<taggedSoundsLen; i++) {
            taggedSounds[i] = new SM_TaggedSound(nodes.get(i));
            soundInfo[soundInfoLen++] = taggedSounds[i].getSoundInfo();
        }
        for (int i=0; i<missionSoundsLen; i++) {
            missionSounds[i] = new SM_MissionSound(missionNodes.get(i));
            soundInfo[soundInfoLen++] = missionSounds[i].getSoundInfo();
        }

        // A chunk names its subtitle entry by the entry's audio file name plus .wav or .ogg.
        Map<String, SM_SoundFileInfo> infoByName = new HashMap<>();
        for (int i=0; i<soundInfoLen; i++) {
            for (SM_SoundFileInfo info : soundInfo[i].getSubtitleText()) {
                infoByName.put(info.getAudioFileName(), info);
            }
        }
        // The audio chunks are listed only when the XML was written with -d.
        List<Node> audioNodes = ReadXML.getChildren(root, "audioData");
        nodes = audioNodes.isEmpty() ? audioNodes : ReadXML.getChildren(audioNodes.get(0), "SM_AudioChunk");
        audioData = new SM_AudioChunk[nodes.size()];

        // The base file and the DVD files are opened as the reading constructor opens them; each
        // chunk is read from the channel of its own file.
        Path pathDir = Paths.get(p.substring(0, p.length() - 4) + ".csc").toAbsolutePath();
        String additionalFiles[] = audioFileNames(pathDir);
        for (int fileId=2; fileId<6; fileId++) {
            try {
                chunkFile[fileId] = new FileInputStream(pathDir.getParent().toString() + File.separator + additionalFiles[fileId]);
                chunkChannel[fileId] = chunkFile[fileId].getChannel();
            } catch (FileNotFoundException e) {
                e.printStackTrace(System.err);
            }
        }
        try {
            for (Node chunk : nodes) {
                Node offset = ReadXML.getChild(chunk, "SM_Offset");
                String name = ReadXML.getString(chunk, "audioFileName");
                SM_SoundFileInfo info = (name.endsWith(".wav") || name.endsWith(".ogg")) ?
                        infoByName.get(name.substring(0, name.length() - 4)) : null;
                audioData[audioInfoLen++] = new SM_AudioChunk(new SM_Offset(ReadXML.getInt(offset, "fileID"), ReadXML.getInt(offset, "offset")), info);
            }
        } catch (Exception e) {
            System.err.println("Reading AudioChunk #" + audioInfoLen);
            closeInputFiles();
            throw e;
        }
        System.err.println("Processing audio: " + audioInfoLen + " Done!");
    }

    /**
     * Names of the files holding audio chunks, by file ID, in the base file's directory.
     */
    private static String[] audioFileNames(Path pathDir) {
        return new String[]{
            "", "", pathDir.getFileName().toString(),  "SchemaMetafile_DVD1.csc", "SchemaMetafile_DVD2.csc", "SchemaMetafile_DVD3.csc"
        };
    }

    /**
     * Method closes open input files.
     * 
     * @throws IOException 
     */
    public void closeInputFiles() throws IOException {
        // Only slots 2 to 5 are ever filled. Closing each FileInputStream also closes the
        // FileChannel taken from it.
        for (int i=2; i<6; i++) {
            if (chunkFile[i] != null) chunkFile[i].close();
        }
    }
    
    /**
     * Method to print complete set of data for this file in XML format.
     * 
     * @param p                 Path to print file.
     */               
    public void printXML_(String p) {
        
        File targetFile = new File(p);
        PrintStream outFile = null;
        PrintStream stdOut = System.out;
        
        try {
            if (MainClass.Options.encoding != null && !MainClass.Options.encoding.isEmpty()) {
                outFile = new PrintStream(targetFile, MainClass.Options.encoding);
            } else {
                outFile = new PrintStream(targetFile);
            }
            // System.out is redirected while the file is written, because the entries' printXML_
            // methods write to System.out, not to a stream passed in.
            System.setOut(outFile);
            
            // The encoding attribute is left out when no encoding option is set.
            System.out.println("<?xml version=\"1.0\"" 
                    + (MainClass.Options.encoding.isEmpty() ? "" : " encoding=\"" + MainClass.Options.encoding + "\"") 
                    + " ?>");
            System.out.println("<DeusExIWSoundFile>");
            WriteXML.printXML("aUnknown", aUnknown);
            System.out.println("<tagsList>");
            for(int i=0;i<tagsLen;i++) {
                tags[i].printXML_();
            }
            System.out.println("</tagsList>");
            System.out.println("<taggedSounds>");
            int countBarrier = 5000;
            for(int i=0;i<taggedSoundsLen;i++) {
                taggedSounds[i].printXML_();
                // A progress line goes to stderr each time another 5000 entries have been passed.
                if (i > countBarrier) {
                    System.err.println("Printing tagged sounds: " + countBarrier + "...");
                    countBarrier += 5000;
                }
            }
            System.out.println("</taggedSounds>");
            System.out.println("<missionSounds>");
            countBarrier = 5000;
            for(int i=0;i<missionSoundsLen;i++) {
                missionSounds[i].printXML_();
                if (i > countBarrier) {
                    System.err.println("Printing mission sounds: " + countBarrier + "...");
                    countBarrier += 5000;
                }
            }
            System.out.println("</missionSounds>");
            // Audio chunks are written to the XML only when DVD processing is turned on.
            if (MainClass.Options.processAudioDVDs) {
                countBarrier = 5000;
                System.out.println("<audioData>");
                for(int i=0;i<audioInfoLen;i++) {
                    audioData[i].printXML_();
                    if (i > countBarrier) {
                        System.err.println("Printing XML audiodata: " + countBarrier + "...");
                        countBarrier += 5000;
                    }
                }
                System.out.println("</audioData>");
                System.err.println("Printing XML audiodata: " + audioInfoLen + " Done!");
            }
            System.out.println("</DeusExIWSoundFile>");
        } catch (FileNotFoundException ex) {
            System.err.println("Error: XML output file can not be created.");
        } catch (UnsupportedEncodingException ex) {
            System.err.println("Error: encoding " + MainClass.Options.encoding + " is not recognized.");
        } finally {
            // System.out goes back to the console once the file is written.
            System.setOut(stdOut);
            if (outFile != null) {
                outFile.flush();
                outFile.close();
            }
        }
        System.err.println(targetFile.getAbsolutePath());
    }
    
    /**
     * Method to print mission sound references and subtitles.
     * 
     * @param p                 Path to print file.
     */               
    public void printTXT(String p) {
        
        // The default name replaces the last four characters of the source path, for example
        // "dir/SchemaMetafile.csc" becomes "dir/SchemaMetafile.txt". This assumes the path is at
        // least four characters long.
        if (p == null || p.isEmpty()) p = path.substring(0, path.length() - 4) + ".txt";
        File targetFile = new File(p);
        PrintStream outFile = null;
        PrintStream stdOut = System.out;
        try {
            if (MainClass.Options.encoding != null && !MainClass.Options.encoding.isEmpty()) {
                outFile = new PrintStream(targetFile, MainClass.Options.encoding);
            } else {
                outFile = new PrintStream(targetFile);
            }
            // The tags' and entries' printTXT methods write to System.out, so the redirect must
            // come first.
            System.setOut(outFile);
            
            for(int i=0;i<tagsLen;i++) {
                tags[i].printTXT();
            }
            int countBarrier = 5000;
            // Line numbers form one sequence: tagged sounds take 0 to taggedSoundsLen-1, and
            // mission sounds continue from taggedSoundsLen. With 100 tagged sounds, mission sound
            // 3 is printed as line 103. importText and refreshTaggedData use the same numbering.
            for (int i=0;i<taggedSoundsLen;i++) {
                SM_SoundInfo soundInfo = taggedSounds[i].getSoundInfo();
                for (int j=0;j<soundInfo.getNumFiles();j++) {
                    SM_SoundFileInfo subtitleText = soundInfo.getSubtitleText()[j];
                    // The detailed form is "12\t/\t1\t:\ttext\taudio\t'tag". importText accepts
                    // it, because it trims the numbers and takes the text only up to the next tab.
                    if (MainClass.Options.detailed) { 
                        System.out.println(""+i+"\t/\t"+j+"\t:\t"+subtitleText.getSubCurrent()+"\t"
                            + subtitleText.getAudioFileName() + "\t'" + soundInfo.getSoundTag().getStrID());
                    } else {
                        // The plain form is "12/1:text", the format importText reads back.
                        System.out.println(""+i+"/"+j+":"+subtitleText.getSubCurrent());
                    }
                }
                if (i > countBarrier) {
                    System.err.println("Printing TXT subtitles: " + countBarrier + "...");
                    countBarrier += 5000;
                }
            }
            for (int i=0; i<missionSoundsLen; i++) {
                SM_SoundInfo soundInfo = missionSounds[i].getSoundInfo();
                for (int j=0;j<soundInfo.getNumFiles();j++) {
                    SM_SoundFileInfo subtitleText = soundInfo.getSubtitleText()[j];
                    if (MainClass.Options.detailed) {
                        System.out.println(""+(taggedSoundsLen+i)+"\t/\t"+j+"\t:\t"+subtitleText.getSubCurrent()+"\t"
                            + subtitleText.getAudioFileName() + "\t'" + soundInfo.getSoundTag().getStrID());
                    } else {
                        System.out.println(""+(taggedSoundsLen+i)+"/"+j+":"+subtitleText.getSubCurrent());
                    }
                }
                if ((taggedSoundsLen+i) > countBarrier) {
                    System.err.println("Printing TXT subtitles: " + countBarrier + "...");
                    countBarrier += 5000;
                }
            }
            System.err.println("Printing TXT subtitles: " + (taggedSoundsLen+missionSoundsLen) + " Done!");
            System.err.println(targetFile.getAbsolutePath());
        } catch (FileNotFoundException ex) {
            System.err.println("Error: Print file " + p + " can not be created.");
        } catch (UnsupportedEncodingException ex) {
            System.err.println("Error: encoding " + MainClass.Options.encoding + " is not recognized.");
        } finally {
            // System.out goes back to the console once the file is written.
            System.setOut(stdOut);
            if (outFile != null) {
                outFile.flush();
                outFile.close();
            }
        }
    }
    
    /**
     * Method to refresh entire form data array.
     */
    public void refreshTaggedData() {
        int counter = 0;
        // The table is sized only on the first call. Later calls overwrite the same rows in place,
        // so the number of files per group must not change between calls.
        if (formData == null) {            
            for (int i=0; i<taggedSoundsLen; i++) {
                SM_SoundInfo soundInfo = taggedSounds[i].getSoundInfo();
                counter += soundInfo.getNumFiles();
            }
            for (int i=0; i<missionSoundsLen; i++) {
                SM_SoundInfo soundInfo = missionSounds[i].getSoundInfo();
                counter += soundInfo.getNumFiles();
            }
            formData = new Object[counter][8];
        }
        counter = 0;
        for (int i=0; i<taggedSoundsLen; i++) {
            SM_SoundInfo soundInfo = taggedSounds[i].getSoundInfo();
            for (int j=0;j<soundInfo.getNumFiles();j++) {
                SM_SoundFileInfo subtitleText = soundInfo.getSubtitleText()[j];
                formData[counter][DemoForm.LINE] = i;
                formData[counter][DemoForm.SUBLINE] = j;
                formData[counter][DemoForm.TAGS] = soundInfo.getTagInfo();
                formData[counter][DemoForm.VOICE] = soundInfo.getSoundTag().getVoiceID();
                formData[counter][DemoForm.TEXT] = subtitleText.getSubCurrent();
                formData[counter][DemoForm.ORIGINAL] = subtitleText.getSubOriginal();
                if (formData[counter][DemoForm.ORIGINAL] == null) formData[counter][DemoForm.ORIGINAL] = "";  // This will make reading easier for user.
                formData[counter][DemoForm.AUDIOFILE] = subtitleText.getAudioFileName();
                // The name from the linked audio chunk takes precedence over the name stored with
                // the subtitle, when there is one.
                if (subtitleText.getAudioChunk() != null && subtitleText.getAudioChunk().getAudioFileName() != null) {
                    formData[counter][DemoForm.AUDIOFILE] = subtitleText.getAudioChunk().getAudioFileName();
                }
                formData[counter][DemoForm.OFFSET] = subtitleText.getAudioFileOffset().getString();
                counter++;
            }
        }
        try {
        for (int i=0; i<missionSoundsLen; i++) {
            SM_SoundInfo soundInfo = missionSounds[i].getSoundInfo();
            for (int j=0;j<soundInfo.getNumFiles();j++) {
                SM_SoundFileInfo subtitleText = soundInfo.getSubtitleText()[j];
                // Mission rows continue the line numbering after the tagged sounds, matching
                // printTXT.
                formData[counter][DemoForm.LINE] = i+taggedSoundsLen;
                formData[counter][DemoForm.SUBLINE] = j;
                formData[counter][DemoForm.TAGS] = soundInfo.getTagInfo();
                formData[counter][DemoForm.VOICE] = soundInfo.getSoundTag().getVoiceID();
                formData[counter][DemoForm.TEXT] = subtitleText.getSubCurrent();
                formData[counter][DemoForm.ORIGINAL] = subtitleText.getSubOriginal();
                if (formData[counter][DemoForm.ORIGINAL] == null) formData[counter][DemoForm.ORIGINAL] = "";
                formData[counter][DemoForm.AUDIOFILE] = subtitleText.getAudioFileName();
                if (subtitleText.getAudioChunk() != null && subtitleText.getAudioChunk().getAudioFileName() != null) {
                    formData[counter][DemoForm.AUDIOFILE] = subtitleText.getAudioChunk().getAudioFileName();
                }
                formData[counter][DemoForm.OFFSET] = subtitleText.getAudioFileOffset().getString();
                counter++;
            }
        }     
        } catch (Exception e) {
            System.err.println("Unknown exception");
        }
    }
    
    /**
     * Method to return complete forms data.
     * 
     * @return                                      Array of form data.
     */
    public Object[][] formTaggedData() {
        if (formData == null) refreshTaggedData();
        return formData;
    }
    
    /**
     * Method loads reference file to set "original" subtitles.
     */
    public void loadReferenceFile(CSC_SoundFile referenceFile) {
        
        // Entries are paired by index. The reference file must have at least as many tagged and
        // mission sounds, and at least as many files in each group, as this file.
        for (int i=0; i<taggedSoundsLen; i++) {
            SM_SoundInfo soundInfo = taggedSounds[i].getSoundInfo();
            SM_SoundInfo soundInfo2 = referenceFile.getTaggedSounds()[i].getSoundInfo();
            for (int j=0;j<soundInfo.getNumFiles();j++) {
                SM_SoundFileInfo subtitleText = soundInfo.getSubtitleText()[j];
                SM_SoundFileInfo subtitleText2 = soundInfo2.getSubtitleText()[j];
                // The reference file's current text becomes this file's "original" text.
                subtitleText.setSubOriginal(subtitleText2.getSubCurrent());
            }
        }
        for (int i=0; i<missionSoundsLen; i++) {
            SM_SoundInfo soundInfo = missionSounds[i].getSoundInfo();
            SM_SoundInfo soundInfo2 = referenceFile.getMissionSounds()[i].getSoundInfo();
            for (int j=0;j<soundInfo.getNumFiles();j++) {
                SM_SoundFileInfo subtitleText = soundInfo.getSubtitleText()[j];
                SM_SoundFileInfo subtitleText2 = soundInfo2.getSubtitleText()[j];
                subtitleText.setSubOriginal(subtitleText2.getSubCurrent());
            }        
        }
        referenceFileLoaded = true;
    }
    
    /**
     * Method to print selected data directly from read csc-file - without any mangling.
     * 
     * @param p     Path to print file.
     */
    public void printRawTXT(String p) {
        
        if (p == null || p.isEmpty()) p = path.substring(0, path.length() - 4) + "_raw.txt";
        File targetFile = new File(p);
        PrintStream outFile = null;
        PrintStream stdOut = System.out;
        
        try {
            if (MainClass.Options.encoding != null && !MainClass.Options.encoding.isEmpty()) {
                outFile = new PrintStream(targetFile, MainClass.Options.encoding);
            } else {
                outFile = new PrintStream(targetFile);
            }
            // The tags' and entries' printTXT methods write to System.out, so the redirect must
            // come first.
            System.setOut(outFile);
            
            // Every section is printed in file order, without the combined line numbering used by
            // printTXT.
            for(int i=0;i<tagsLen;i++) {
                tags[i].printTXT();
            }
            int countBarrier = 5000;
            for (int i=0;i<taggedSoundsLen;i++) {
                taggedSounds[i].printTXT();
            }
            for (int i=0; i<missionSoundsLen; i++) {
                missionSounds[i].printTXT();
            }
            for (int i=0; i<soundInfoLen; i++) {
                soundInfo[i].printTXT(i);
            }
            for (int i=0; i<audioInfoLen; i++) {
                audioData[i].printTXT();
            }
            System.err.println("Printing TXT subtitles: " + (taggedSoundsLen+missionSoundsLen) + " Done!");
            System.err.println(targetFile.getAbsolutePath());
        } catch (FileNotFoundException ex) {
            System.err.println("Error: Print file " + p + " can not be created.");
        } catch (UnsupportedEncodingException ex) {
            System.err.println("Error: encoding " + MainClass.Options.encoding + " is not recognized.");
        } finally {
            // System.out goes back to the console once the file is written.
            System.setOut(stdOut);
            if (outFile != null) {
                outFile.flush();
                outFile.close();
            }
        }
    }
    
    /**
     * Method to write object content to Reconstructed SchemaMetafile.csc
     * 
     * @param p                 Target file name
     */
    public void writeCsc(String p) throws IOException {
        
        // In null-write mode no output file is opened, and the write calls below still run in the
        // same order.
        if (!WriteCSC.isNullWrite()) {
            File targetFile = new File(p);
            FileOutputStream fileStream = new FileOutputStream(targetFile);
            MainClass.conFile = new BufferedOutputStream(fileStream, 16384);
        }
        // The write order mirrors the read order in the constructor: header, tags, tagged sounds,
        // mission sounds, subtitle groups, audio chunks.
        WriteCSC.writeCsc(aUnknown);
        int i=0;
        WriteCSC.writeCsc((byte)tagsLen);
        try {
            for(i=0;i<tagsLen;i++) {
                tags[i].writeCsc();
            }
        } catch (Exception e) {
            System.err.println("Forming tag #" + i);
            throw(e);
        }
        WriteCSC.writeCsc((short)taggedSoundsLen);
        i=0;
        try {
            for(;i<taggedSoundsLen;i++) {
                taggedSounds[i].writeCsc();
            }
        } catch (Exception e) {
            System.err.println("Forming taggedSound #" + i);
            throw(e);
        }
        WriteCSC.writeCsc((short)missionSoundsLen);
        i=0;
        try {
            for(;i<missionSoundsLen;i++) {
                missionSounds[i].writeCsc();
            }
        } catch (Exception e) {
            System.err.println("Forming missionSound #" + i);
            throw(e);
        }

        // No count is written before the subtitle groups. The reader finds their end by the
        // negative file count instead.
        try {
            for(i=0;i<soundInfoLen;i++) {
                soundInfo[i].writeCsc();
            }
        } catch (Exception e) {
            System.err.println("Forming soundInfo #" + i);
            throw(e);
        }
        try {
            for(i=0;i<audioInfoLen;i++) {
                // Write only those audio chunks that from base file!
                if (audioData[i].getOffset().getFileID() == 2) audioData[i].writeCsc();
            }
        } catch (Exception e) {
            System.err.println("Forming audioData #" + i);
            throw(e);
        }
    }
    
    /**
     * Method to import updated subtitle text from formatted txt file.
     * 
     * @param p                 Path to text file.
     */
    public void importText(String p) {
        String line;
        String debugLine = "";
        int lineNum, lineEnd, sublineNum;
        SM_SoundTagData lineInfo;
        try {            
            List<String> allLines = Files.readAllLines(Paths.get(p), Charset.forName(MainClass.Options.encoding));
            for (String loopLine : allLines) {
                debugLine = line = loopLine; // to print in case of error
                if (line.isEmpty()) continue;
                int sublinePos = line.indexOf("/");
                int textPos = line.indexOf(":");
                // The check needs a "/" after the first character and a ":" after the second, so
                // "3/0:Hi" passes. A line with no "/" gives -1 and is skipped.
                if (sublinePos <= 0 || textPos <= 1) {
                    System.err.println("\"" + line.substring(0, Math.min(30, line.length())) + "...\"" + 
                            " - not a Line/Subline:Text format line - ignored.");
                    continue;
                }
                try {
                    // For "12/1:Hello", lineNum is 12 and sublineNum is 1. trim() also removes the
                    // tabs of the detailed form.
                    lineNum = Integer.parseInt(line.substring(0,sublinePos).trim());                
                    sublineNum = Integer.parseInt(line.substring(sublinePos+1, textPos).trim());                
                } catch (NumberFormatException e) {
                    System.err.println("\"" + line.substring(0, Math.min(30, line.length())) + "...\"" + 
                            " - not a Line/Subline:Text format line - ignored.");
                    continue;
                }
                // Numbers at or above taggedSoundsLen address mission sounds. With 100 tagged
                // sounds, line 103 maps to missionSounds[3].
                if (lineNum >= (taggedSoundsLen+missionSoundsLen)) {
                    System.err.println("\"" + line.substring(0, Math.min(30, line.length())) + "...\"" + 
                            " - Line number outside of bounds - ignored.");
                    continue;                    
                }
                lineInfo = (lineNum >= taggedSoundsLen) ? 
                        missionSounds[lineNum-taggedSoundsLen] : taggedSounds[lineNum];
                if (sublineNum >= lineInfo.getSoundInfo().getNumFiles()) {
                    System.err.println("\"" + line.substring(0, Math.min(30, line.length())) + "...\"" + 
                            " - SubLine number outside of bounds for what looks like \"" 
                            + lineInfo.getSoundInfo().getTagInfo() + "\" - ignored.");
                    continue;                    
                }
                // At this point we are at the line with correct Line:SubLine format
                if (line.length() > textPos+1 && line.substring(textPos+1, textPos+2).equals("\t")) {                    
                    lineEnd = line.indexOf("\t", textPos+2);
                    if (lineEnd == -1) lineEnd = line.length();
                    line = line.substring(textPos+2, lineEnd);
                } else {
                    line = line.substring(textPos+1);
                }
                line = line.trim();   // Ensure we don't have any trailing spaces, tabs or new lines
                // A blank text clears the subtitle by setting it to null, not to an empty string.
                if (line.isEmpty()) line = null;
                // Now set subtitle according to location and converted text
                lineInfo.getSoundInfo().getSubtitleText()[sublineNum].setSubCurrent(line);                
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            System.err.println("Error processing line:");
            System.err.println(debugLine);
            e.printStackTrace();
        }
    }
    
    /**
     * Returns the path of this CSC_SoundFile instance.
     * 
     * @return The path of this CSC_SoundFile instance.
     */
    public String getPath() {
        return path;
    }

    /**
     * Sets the path of this CSC_SoundFile instance to the given value.
     * 
     * @param path              Path of this CSC_SoundFile instance.
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Returns array tags of this CSC_SoundFile instance.
     * 
     * @return Array tags of this CSC_SoundFile instance.
     */
    public SM_Tag[] getTags() {
        return tags;
    }

    /**
     * Sets array tags of this CSC_SoundFile instance to the given value.
     * 
     * @param tags              Array tags of this CSC_SoundFile instance.
     */
    public void setTags(SM_Tag[] tags) {
        this.tags = tags;
    }

    /**
     * Returns map audioMap of this CSC_SoundFile instance.
     * 
     * @return Map audioMap of this CSC_SoundFile instance.
     */
    public Map<SM_Offset, SM_SoundFileInfo> getAudioMap() {
        return audioMap;
    }

    /**
     * Returns map soundMap of this CSC_SoundFile instance.
     * 
     * @return Map soundMap of this CSC_SoundFile instance.
     */
    public Map<SM_Offset, SM_SoundTagData> getSoundMap() {
        return soundMap;
    }

    /**
     * Returns map audioNameMap of this CSC_SoundFile instance.
     * 
     * @return Map audioNameMap of this CSC_SoundFile instance.
     */
    public Map<SM_Offset, SM_AudioChunk> getAudioNameMap() {
        return audioNameMap;
    }

    /**
     * Returns map missionSoundMap of this CSC_SoundFile instance.
     * 
     * @return Map missionSoundMap of this CSC_SoundFile instance.
     */
    public Map<String, SM_SoundTagData> getMissionSoundMap() {
        return missionSoundMap;
    }

    /**
     * Sets map audioNameMap of this CSC_SoundFile instance.
     * 
     * @param audioNameMap Map audioNameMap of this CSC_SoundFile instance.
     */
    public void setAudioNameMap(Map<SM_Offset, SM_AudioChunk> audioNameMap) {
        this.audioNameMap = audioNameMap;
    }


    /**
     * Returns array taggedSounds of this CSC_SoundFile instance.
     * 
     * @return Array taggedSounds of this CSC_SoundFile instance.
     */
    public SM_TaggedSound[] getTaggedSounds() {
        return taggedSounds;
    }

    /**
     * Returns array missionSounds of this CSC_SoundFile instance.
     * 
     * @return Array missionSounds of this CSC_SoundFile instance.
     */
    public SM_MissionSound[] getMissionSounds() {
        return missionSounds;
    }

    /**
     * Returns array soundInfo of this CSC_SoundFile instance.
     * 
     * @return Array soundInfo of this CSC_SoundFile instance.
     */
    public SM_SoundInfo[] getSoundInfo() {
        return soundInfo;
    }

    /**
     * Returns int tagsLen of this CSC_SoundFile instance.
     * 
     * @return Int tagsLen of this CSC_SoundFile instance.
     */
    public int getTagsLen() {
        return tagsLen;
    }

    /**
     * Returns int taggedSoundsLen of this CSC_SoundFile instance.
     * 
     * @return Int taggedSoundsLen of this CSC_SoundFile instance.
     */
    public int getTaggedSoundsLen() {
        return taggedSoundsLen;
    }

    /**
     * Returns int missionSoundsLen of this CSC_SoundFile instance.
     * 
     * @return Int missionSoundsLen of this CSC_SoundFile instance.
     */
    public int getMissionSoundsLen() {
        return missionSoundsLen;
    }

    /**
     * Returns int soundInfoLen of this CSC_SoundFile instance.
     * 
     * @return Int soundInfoLen of this CSC_SoundFile instance.
     */
    public int getSoundInfoLen() {
        return soundInfoLen;
    }

    /**
     * Returns int audioInfoLen of this CSC_SoundFile instance.
     * 
     * @return Int audioInfoLen of this CSC_SoundFile instance.
     */
    public int getAudioInfoLen() {
        return audioInfoLen;
    }

    /**
     * Returns boolean referenceFileLoaded of this CSC_SoundFile instance.
     * 
     * @return Boolean referenceFileLoaded of this CSC_SoundFile instance.
     */
    public boolean isReferenceFileLoaded() {
        return referenceFileLoaded;
    }

    /**
     * Returns boolean fileChanged of this CSC_SoundFile instance.
     * 
     * @return Boolean fileChanged of this CSC_SoundFile instance.
     */
    public boolean isFileChanged() {
        return fileChanged;
    }

    /**
     * Sets boolean fileChanged of this CSC_SoundFile instance.
     * 
     * @param fileChanged Boolean fileChanged of this CSC_SoundFile instance.
     */
    public void setFileChanged(boolean fileChanged) {
        this.fileChanged = fileChanged;
    }
    
    /**
     * Method returns sorted dropdown list of all existing tags.
     * 
     * @return               String array with tags list.
     */
    public String[] getTagsList() {                
        // The list is built once and cached. Later changes to tags do not show up in it.
        if (tagSelectionData == null) {
            tagSelectionData = new String[tagsLen+1];
            // The empty entry stands for "no tag" and sorts to the front.
            tagSelectionData[0] = "";
            for (int i=0; i<tagsLen; i++) {
                tagSelectionData[i+1] = tags[i].getStrTagName();
            }
            Arrays.sort(tagSelectionData);
        }
        return tagSelectionData;
    }
    
    /**
     * Helper class to compare double strings for sort algorithm.
     */
    public class DoubleStringComparator implements Comparator<String[]> {
        @Override
       public int compare(String[] pair1, String[] pair2) {
           int i = 0;
           try {
               i = pair1[1].compareTo(pair2[1]);
               if (i == 0) i = pair1[0].compareTo(pair2[0]);
           } catch (Exception e) {
               System.err.println(pair1[0]);
               System.err.println(pair1[1]);
               System.err.println(pair2[0]);
               System.err.println(pair2[1]);
               throw e;
           }
           return i;
       }                
    }    

    /**
     * Returns array chunkChannel of this CSC_SoundFile instance.
     * 
     * @return Array chunkChannel of this CSC_SoundFile instance.
     */
    public FileChannel[] getChunkChannel() {
        // The channels are indexed by file ID, 2 to 5. Slots 0 and 1 are always null.
        return chunkChannel;
    }

    /**
     * Returns array chunkFile of this CSC_SoundFile instance.
     * 
     * @return Array chunkFile of this CSC_SoundFile instance.
     */
    public FileInputStream[] getChunkFile() {
        // The streams are indexed by file ID, 2 to 5. Slots 0 and 1 are always null.
        return chunkFile;
    }

    /**
     * Method returns sorted dropdown list of all existing tag/subtags pairs.
     * 
     * @return              Two optional String arrays.
     */
    public String[][] getSubTagsList() {
        if (subTagSelectionData == null) {
            // Twelve fixed rows come first: one empty row, then eleven rows paired with "+voice",
            // which sort together as one group.
            int listLen = 12;
            for (int i=0; i<tagsLen; i++) {
                listLen += tags[i].getNumSubTags();
            }
            subTagSelectionData = new String[listLen][2];
            subTagSelectionData[0][0] = "";
            subTagSelectionData[0][1] = "";
            subTagSelectionData[1][0] = "gencit";
            subTagSelectionData[1][1] = "+voice";
            subTagSelectionData[2][0] = "gencitegyptian";
            subTagSelectionData[2][1] = "+voice";
            subTagSelectionData[3][0] = "gencitgerman";
            subTagSelectionData[3][1] = "+voice";
            subTagSelectionData[4][0] = "gencitscientist";
            subTagSelectionData[4][1] = "+voice";
            subTagSelectionData[5][0] = "gencitupper";
            subTagSelectionData[5][1] = "+voice";
            subTagSelectionData[6][0] = "gencitworking";
            subTagSelectionData[6][1] = "+voice";
            subTagSelectionData[7][0] = "orderguard";
            subTagSelectionData[7][1] = "+voice";
            subTagSelectionData[8][0] = "ssc";
            subTagSelectionData[8][1] = "+voice";
            subTagSelectionData[9][0] = "templarguard";
            subTagSelectionData[9][1] = "+voice";
            subTagSelectionData[10][0] = "thug";
            subTagSelectionData[10][1] = "+voice";
            subTagSelectionData[11][0] = "wto";
            subTagSelectionData[11][1] = "+voice";
            // listLen is reused as the write cursor, starting just after the fixed rows.
            listLen = 12;

            for (int i=0; i<tagsLen; i++) {
                for (int j=0; j<tags[i].getNumSubTags(); j++) {
                    subTagSelectionData[listLen][0] = tags[i].getSubTag(j);
                    subTagSelectionData[listLen][1] = tags[i].getStrTagName();
                    listLen++;
                }
            }
            Arrays.sort(subTagSelectionData, new DoubleStringComparator());
        }
        return subTagSelectionData;
    }    

}
