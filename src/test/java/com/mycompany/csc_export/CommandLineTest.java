/*
 * Runs MainClass.main with command-line options against a fresh copy of the sample game in a
 * temporary folder, then checks the files it writes. The tests cover text and XML export,
 * compiling XML back to .csc, text import, folder search, and reading a damaged or incomplete
 * sample. setUp runs before each test, resetting the shared static options and copying the sample,
 * so no test sees another's flags or edits. subtitle maps a line number across the tagged and
 * mission sound arrays.
 */
package com.mycompany.csc_export;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

class CommandLineTest {
    /**
     * Used for reading every output file and writing the edited inputs, to match the -e
     * windows-1252 that most calls pass.
     */
    private static final Charset CP1252 = Charset.forName("windows-1252");

    @TempDir
    Path dir;
    String csc;

    @BeforeEach
    void setUp() throws Exception {
        TestGame.resetOptions();
        csc = TestGame.copy(dir);
    }

    private List<String> read(String name) throws Exception {
        return Files.readAllLines(dir.resolve(name), CP1252);
    }

    private SM_SoundFileInfo subtitle(CSC_SoundFile file, int line) {
        SM_SoundTagData tag = line < file.getTaggedSoundsLen() ? file.getTaggedSounds()[line]
                : file.getMissionSounds()[line - file.getTaggedSoundsLen()];
        return tag.getSoundInfo().getSubtitleText()[0];
    }

    @Test
    void usageEndsWhenNoFileIsNamed() throws Exception {
        // System.out is swapped for a buffer and restored in finally, so a failing call cannot
        // leave later tests printing into it.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            MainClass.main(new String[]{"-h"});
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().startsWith("Usage: java -jar CSC_Export.jar"));
        // The usage must not be followed by the "contains no" message.
        assertFalse(printed.toString().contains("contains no"));
    }

    @Test
    void textExportWritesSubtitlesAndRawSections() throws Exception {
        MainClass.main(new String[]{"-t", csc, "-e", "windows-1252"});
        List<String> text = read("SchemaMetafile_HardDrive.txt");
        // Plain export lines take the form line/subline:text.
        assertTrue(text.contains("0/0:Stop right there! (English)"));
        assertTrue(text.contains("7/0:Goodbye. (English)"));
        assertTrue(read("SchemaMetafile_HardDrive_raw.txt").stream().anyMatch(l -> l.startsWith("intro01_male\t")));
    }

    @Test
    void detailedFrenchExportWithSortedTags() throws Exception {
        MainClass.main(new String[]{"-t", "-d", "-r", "-l", "f", csc, "-e", "windows-1252"});
        // The detailed line is tab-separated and carries the audio file name and the tags after
        // the text; the accented French only matches if it was read and written in windows-1252.
        assertTrue(read("SchemaMetafile_HardDrive.txt").contains(
                "0\t/\t0\t:\tStop right there! (fran\u00e7ais, \u00e9t\u00e9)\tguard1_angry_01\t'+mood.angry +voice.guard1"));
    }

    @Test
    void xmlExportListsAudioChunksWithDetail() throws Exception {
        MainClass.main(new String[]{"-x", "-d", csc, "-e", "windows-1252"});
        Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(dir.resolve("SchemaMetafile_HardDrive.xml").toFile());
        // With -d the sample gives 4 tagged and 4 mission sounds, but 5 audio chunks.
        assertEquals(4, xml.getElementsByTagName("TaggedSound").getLength());
        assertEquals(4, xml.getElementsByTagName("MissionSound").getLength());
        assertEquals(5, xml.getElementsByTagName("SM_AudioChunk").getLength());
        assertEquals("Stop right there! (English)", xml.getElementsByTagName("subEnglish").item(0).getTextContent());
    }

    @Test
    void xmlWithCompileModeIsRefused() throws Exception {
        // -x together with -c is refused, and no XML file is written.
        MainClass.main(new String[]{"-x", "-c", csc});
        assertFalse(Files.exists(dir.resolve("SchemaMetafile_HardDrive.xml")));
    }

    /** Exports the sample as XML with its audio chunks, and returns the XML's path. */
    private Path exportXml() throws Exception {
        MainClass.main(new String[]{"-x", "-d", csc, "-e", "windows-1252"});
        // Options are reset after the export, so the next main call starts without -x and -d.
        TestGame.resetOptions();
        return dir.resolve("SchemaMetafile_HardDrive.xml");
    }

    @Test
    void compiledXmlReadsBackWithItsTextsTagsAndChunks() throws Exception {
        Path xml = exportXml();
        // The changed English text must survive the compile and reappear in the new file's text
        // export, with every other line equal.
        Files.write(xml, read(xml.getFileName().toString()).stream()
                .map(l -> l.replace("Nice weather today. (English)", "Lovely weather.")).collect(Collectors.toList()), CP1252);
        MainClass.main(new String[]{"-c", xml.toString(), "-e", "windows-1252"});
        TestGame.resetOptions();
        // Two .csc paths are given, and each one's text export is written beside it under its own
        // name.
        MainClass.main(new String[]{"-t", "-d", csc, dir.resolve("SchemaMetafile_HardDrive_new.csc").toString(), "-e", "windows-1252"});
        assertEquals(read("SchemaMetafile_HardDrive.txt").stream().map(l -> l.replace("Nice weather today. (English)", "Lovely weather."))
                .collect(Collectors.toList()), read("SchemaMetafile_HardDrive_new.txt"));

        CSC_SoundFile original = new CSC_SoundFile(csc, true);
        CSC_SoundFile written = new CSC_SoundFile(dir.resolve("SchemaMetafile_HardDrive_new.csc").toString(), true);
        for (int j = 0; j < 2; j++) { // the WAV and the Ogg chunk of the base file
            SM_AudioChunk chunk = written.getTaggedSounds()[0].getSoundInfo().getSubtitleText()[j].getAudioChunk();
            // The raw chunk bytes from getaData must match byte for byte, while getAudioData must
            // give a playable sound of over 4000 bytes.
            assertArrayEquals(original.getTaggedSounds()[0].getSoundInfo().getSubtitleText()[j].getAudioChunk().getaData(), chunk.getaData());
            assertTrue(chunk.getAudioData().length > 4000);
        }
        assertEquals(new SM_Offset(4, 0), subtitle(written, 4).getAudioChunk().getOffset());

        // a chunk of a DVD file loads its sound when played, with the channel that the window sets
        CSC_SoundFile compiled = new CSC_SoundFile(xml.toString(), DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml.toFile()));
        MainClass.inChannel = compiled.getChunkChannel()[4];
        assertTrue(subtitle(compiled, 4).getAudioChunk().getAudioData().length > 4000);
    }

    @Test
    void xmlLackingAnElementIsReportedAndCompilesNothing() throws Exception {
        Path xml = exportXml();
        List<String> lines = read(xml.getFileName().toString());
        // Removing this element leaves SoundFileInfo without audioFileName, so ReadXML.getChild
        // throws XMLStructureException when the compile reaches it.
        lines.remove(lines.indexOf("<audioFileName>guard1_angry_01</audioFileName>"));
        Files.write(xml, lines, CP1252);
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed, true));
        try {
            assertThrows(MainClass.XMLStructureException.class, () -> MainClass.main(new String[]{"-c", xml.toString()}));
        } finally {
            System.setErr(err);
        }
        assertTrue(printed.toString().contains("Can't find audioFileName in node SoundFileInfo"));
        // The failure comes before anything is written, so no _new.csc exists.
        assertFalse(Files.exists(dir.resolve("SchemaMetafile_HardDrive_new.csc")));
    }

    @Test
    void importWritesNewFileThatReadsBack() throws Exception {
        Files.write(dir.resolve("imp.txt"), Arrays.asList("0/0:Halt!", "bad line", "99/0:out of range", "4/0:\tHello there\taudio"), CP1252);
        MainClass.main(new String[]{"-i", dir.resolve("imp.txt").toString(), csc, "-e", "windows-1252"});
        CSC_SoundFile written = new CSC_SoundFile(dir.resolve("SchemaMetafile_HardDrive_new.csc").toString(), true);
        assertEquals("Halt!", subtitle(written, 0).getSubEnglish());
        assertEquals("Hello there", subtitle(written, 4).getSubEnglish());
        // Lines missing from the import keep their text, and the other languages stay as they
        // were.
        assertEquals("Nice weather today. (English)", subtitle(written, 1).getSubEnglish());
        assertEquals("Stop right there! (fran\u00e7ais, \u00e9t\u00e9)", subtitle(written, 0).getSubFrench());
        // the chunks of the base file move, and the subtitles follow them
        assertNotNull(subtitle(written, 0).getAudioChunk());
    }

    @Test
    void importWithDefaultEncodingReadsBack() throws Exception {
        // Written without a charset, so Files.write uses UTF-8, and main gets no -e; this plain
        // ASCII line reads the same in either encoding.
        Files.write(dir.resolve("imp.txt"), Arrays.asList("0/0:Halt!"));
        MainClass.main(new String[]{"-i", dir.resolve("imp.txt").toString(), csc});
        CSC_SoundFile written = new CSC_SoundFile(dir.resolve("SchemaMetafile_HardDrive_new.csc").toString(), true);
        assertEquals("Halt!", subtitle(written, 0).getSubEnglish());
        assertEquals("Goodbye. (English)", subtitle(written, 7).getSubEnglish());
    }

    @Test
    void folderOrCurrentFolderIsSearched() throws Exception {
        // A folder path makes main look for the .csc inside it; with no path at all it searches
        // user.dir.
        MainClass.main(new String[]{"-t", dir.toString()});
        assertTrue(Files.exists(dir.resolve("SchemaMetafile_HardDrive.txt")));
        Files.delete(dir.resolve("SchemaMetafile_HardDrive.txt"));
        String userDir = System.getProperty("user.dir");
        // user.dir is restored in finally so later tests keep their working folder.
        System.setProperty("user.dir", dir.toString());
        try {
            MainClass.main(new String[]{"-t"});
        } finally {
            System.setProperty("user.dir", userDir);
        }
        assertTrue(Files.exists(dir.resolve("SchemaMetafile_HardDrive.txt")));
    }

    @Test
    void chunkThatNoEntryNamesIsSteppedOver() throws Exception {
        // guard1_angry_01's offset is set to name no chunk, so its WAV chunk is left unlinked
        byte[] bytes = Files.readAllBytes(dir.resolve("SchemaMetafile_HardDrive.csc"));
        // ISO-8859-1 maps each byte to one char, so the string index equals the byte offset.
        // "guard1_angry_01" is 15 characters long, so at points just past the name.
        int at = new String(bytes, StandardCharsets.ISO_8859_1).indexOf("guard1_angry_01") + 15;
        System.arraycopy(new byte[]{(byte) 0xF0, (byte) 0xFF, (byte) 0xFF, 0x40}, 0, bytes, at, 4);
        Files.write(dir.resolve("SchemaMetafile_HardDrive.csc"), bytes);
        CSC_SoundFile file = new CSC_SoundFile(csc, true);
        // The chunk count stays 5, since the unlinked chunk is still read; it is only tied to no
        // subtitle.
        assertEquals(5, file.getAudioInfoLen());
        assertEquals(null, subtitle(file, 0).getAudioChunk());
        assertTrue(file.getTaggedSounds()[0].getSoundInfo().getSubtitleText()[1].getAudioChunk().getAudioData().length > 4000);
    }

    @Test
    void missingDvdFileDoesNotStopReading() throws Exception {
        Files.delete(dir.resolve("SchemaMetafile_DVD2.csc"));
        CSC_SoundFile file = new CSC_SoundFile(csc, true);
        assertEquals(null, subtitle(file, 4).getAudioChunk());
        assertEquals(new SM_Offset(5, 0), subtitle(file, 5).getAudioChunk().getOffset());
    }
}
