/*
 * Runs a command-line tool that turns CSC files into XML, text or an editing form, and can build a
 * CSC file from XML or an edited text file. main reads the arguments twice: the first pass sets
 * the static Options flags, and the second skips the switches and their values so that only paths
 * are left to check. When no file is named it looks for SchemaMetafile_HardDrive.csc, then passes
 * each input to processFile. processFile loads the file into a CSC_SoundFile, runs each enabled
 * step and reports errors at ReadCSC's or WriteCSC's position. ReadCSC reads through the static
 * inChannel declared here.
 */
package com.mycompany.csc_export;

import com.mycompany.csc_export.con_parser.CONtainer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.file.DirectoryIteratorException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class MainClass {
    public static FileInputStream inFile = null;
    /**
     * ReadCSC imports this channel statically and reads every value from its current position, so
     * it has to be open and positioned before any read.
     */
    public static FileChannel inChannel;
    public static FileChannel outChannel;
    /**
     * When this is non-null, processFile flushes and closes it in its final finally block, whether
     * writing succeeded or not.
     */
    public static OutputStream conFile = null;
    public static int dummyPointer = 0;

    //===========================================================================
    public static class Options {
        /**
         * Flags are set by the first argument pass in main and read by processFile; they are
         * static, so one run uses a single set of options for every input file.
         */
        public static boolean outputCSC = false;
        public static boolean outputXML = false;
        public static boolean outputTXT = false;
        public static boolean printUsage = false;
        public static boolean editForm = false;
        public static boolean missionForm = false;
        public static boolean detailed = false;
        public static boolean processAudioDVDs = false;
        public static String encoding = Charset.defaultCharset().displayName(); // system default; can be overridden by the -e parameter.
        /**
         * Set by -i, which also turns on outputCSC and processAudioDVDs; while it is non-null,
         * inputs are expected to be .csc rather than .xml.
         */
        public static String importFile = null;
        public static int importFileLang = 0; //0-English,1-French,2-Italian,3-German,4-Spanish
        public static boolean rearrangeTags = false;
        /**
         * Set by -o; processFile loads it as a second CSC_SoundFile and hands it to
         * loadReferenceFile.
         */
        public static String referenceFile = null;
    }

    //===========================================================================

    public static void main(String[] args) throws FileStructureException, IOException, SAXException, ParserConfigurationException, Exception {
        Path path = null;
        boolean exists, isFile;
        ArrayList<String> filesToProcess = new ArrayList<>();
        ArrayList<Path> foldersToSearch = new ArrayList<>();

        // Both '-' and '\' prefixes are accepted, matched case-insensitively; paths and unknown
        // words fall to default and are left for the second pass. A switch that takes a value
        // consumes the next argument only if one exists.
        for (int i = 0; i < args.length; i++) {
            switch (args[i].toLowerCase()) {
            case "\\x":
            case "-x":
                Options.outputXML = true;
                break;
            case "\\c":
            case "-c":
                Options.outputCSC = true;
                Options.processAudioDVDs = true;
                break;
            case "\\t":
            case "-t":
                Options.outputTXT = true;
                break;
            case "\\r":
            case "-r":
                Options.rearrangeTags = true;
                break;
            case "\\f":
            case "-f":
                Options.editForm = true;
                break;
            case "\\m":
            case "-m":
                Options.missionForm = true;
                break;
            case "\\d":
            case "-d":
                Options.detailed = true;
                Options.processAudioDVDs = true;
                break;
            case "\\h":
            case "-h":
            case "-?":
            case "\\?":
                Options.printUsage = true;
                break;
            case "\\e":
            case "-e":
                if (i + 1 < args.length) {
                    i++;
                    Options.encoding = args[i];
                }
                break;
            case "\\o":
            case "-o":
                if (i + 1 < args.length) {
                    i++;
                    Options.referenceFile = args[i];
                }
                break;
            case "\\i":
            case "-i":
                if (i + 1 < args.length) {
                    Options.outputCSC = true;
                    Options.processAudioDVDs = true;
                    i++;
                    Options.importFile = args[i];
                }
                break;
            case "\\l":
            case "-l":
                // The value is taken only when it is a single character; otherwise nothing is set
                // and the next argument stays in place, so "-l fr" leaves importFileLang at 0 and
                // "fr" is later checked as a path.
                if ((i + 1 >= args.length) || (args[i + 1].length() != 1)) {
                } else {
                    i++;
                    switch (args[i].toLowerCase()) {
                    case "f":
                        Options.importFileLang = 1;
                        break;
                    case "i":
                        Options.importFileLang = 2;
                        break;
                    case "g":
                        Options.importFileLang = 3;
                        break;
                    case "s":
                        Options.importFileLang = 4;
                        break;
                    default: 
                        System.err.println("'-l' sub-parameter must refer to [F]rench, [I]talian, [G]erman, or [S]panish");
                        break;
                    }
                }
                break;
            default:
                break;
            }
        }

        // Resolve defaults
        Options.editForm = Options.editForm || (!Options.outputCSC && !Options.outputXML && !Options.outputTXT);
        // Because -i also sets outputCSC, combining -i with -x stops here as well, before any path
        // is checked.
        if (Options.outputCSC && Options.outputXML) {
            System.out.println("'Output as XML' and 'Compile XML->CSC' modes can not be used together");
            return;
        }

        // Inputs are .xml only when compiling with -c and no -i; every other mode reads .csc. For
        // example "-c dir" expects .xml files, while "-c -i t.txt" expects .csc.
        String extension = (Options.outputCSC && (Options.importFile == null)) ? "xml" : "csc";
        // This pass must skip exactly the arguments the first pass consumed as values, or a switch
        // value would be checked as a path.
        for (int i = 0; i < args.length; i++) {
            switch (args[i].toLowerCase()) {
            case "\\x":
            case "-x":
            case "\\c":
            case "-c":
            case "\\t":
            case "-t":
            case "\\f":
            case "-f":
            case "\\m":
            case "-m":
            case "\\r":
            case "-r":
            case "\\d":
            case "-d":
            case "\\h":
            case "-h":
            case "-?":
            case "\\?":
                break;
            case "\\l":
            case "-l":
                // As in the first pass, the value is skipped only when it is one letter.
                if ((i + 1 < args.length) && (args[i + 1].length() == 1)) i++;
                break;
            case "\\e":
            case "-e":
            case "\\o":
            case "-o":
            case "\\i":
            case "-i":
                // The value after -e, -o or -i is skipped; if the switch is the last argument, the
                // increment just ends the loop.
                i++;
                break;
            default: {
                // A missing path exits with -1. An existing directory is searched later, and a
                // regular file must end in the expected extension.
                path = new File(args[i]).toPath();
                exists = Files.exists(path);
                isFile = Files.isRegularFile(path);
                if (!exists) {
                    System.err.println("'" + args[i] + "' parameter must be a path or ." + extension + " file name");
                    System.exit(-1);
                }
                if (isFile) {
                    // The check ignores case, so "LINES.CSC" is accepted when the extension is
                    // csc.
                    if (path.toString().toLowerCase().endsWith("." + extension)) {
                        filesToProcess.add(path.toString());
                    } else {
                        System.err.println("'" + args[i] + "' parameter must be a ." + extension + " file name");
                        System.exit(-1);
                    }
                } else {
                    foldersToSearch.add(path);
                }
                break;
            }
            }
        }

        // Usage ends the run only when no file was named; with a file it is printed and processing
        // goes on.
        if (Options.printUsage) {
            System.out.println("Usage: java -jar CSC_Export.jar [path]... [-keys]...");
            System.out.println("");
            System.out.println("If no path is specified, SchemaMetafile_HardDrive.csc in the current folder is used");
            System.out.println("");
            System.out.println("-t : Text mode - Scans CSC file(s) and generates text export .txt files more detailed than standard TagEdit export feature.");
            System.out.println("");
            System.out.println("-x: XML mode - Creates XML files instead of readable text. Not compatible with CSC mode.");
            System.out.println("");
            System.out.println("-f (default): form mode - Opens a primitive editing form to edit the file manually.");
            System.out.println("");
            System.out.println("-l [f|i|g|s]: Uses French, Italian, German, or Spanish lines instead of default English");
            System.out.println("");
            System.out.println("-i filename: Imports a text file and produces an updated CSC file (renamed).");
            System.out.println("    (Important! No altering the structure of text is possible; rearranging lines is OK, but every line must have its 'Num/SubNum:' tag exactly as it was generated. If you need to add/delete subtitles or fix audio links, use CSC mode for XML file import)");
            System.out.println("");
            System.out.println("-o filename: (form mode) - Imports a second CSC file and displays both files' subtitles side by side.");
            System.out.println("");
            System.out.println("-d: detailed output (text mode) provides full listing of internal data for analysis; also scans all four SchemaMetafile_*.csc files' audio chunks and includes their description in the output");
            System.out.println("");
            System.out.println("-e encoding: overrides system default encoding (may be needed for processing non-English translations).");
            if (filesToProcess.isEmpty()) {
                return;
            }

        }
        // With no file named, only SchemaMetafile_HardDrive.csc is looked for, in each folder
        // named, or in the working directory when none was.
        if (filesToProcess.isEmpty()) {
            if (foldersToSearch.isEmpty()) {
                foldersToSearch.add(new File(System.getProperty("user.dir")).toPath());
            }
            for (Path folder : foldersToSearch) {
                // The glob is a literal file name, so each folder adds at most one entry.
                try (DirectoryStream<Path> stream = Files.newDirectoryStream(folder, "SchemaMetafile_HardDrive.csc")) {
                    for (Path entry : stream) {
                        filesToProcess.add(entry.toString());
                    }
                } catch (DirectoryIteratorException ex) {
                    // I/O error encountered during the iteration, the cause is an IOException
                    throw ex.getCause();
                }
            }
        }

        // Only a message is printed; the loop below then has nothing to process.
        if (filesToProcess.isEmpty()) {
            System.out.println("The specified folder contains no ." + extension + " files.");
        }
        // Form mode may be on only by default, so two paths given with no switches stop here.
        if ((filesToProcess.size() > 1) && (Options.editForm == true)) {
            System.out.println("You can not specify more than one input file for -f mode");
            return;
        }

        // Standard error is rewrapped with autoflush in the chosen encoding; an unknown encoding
        // name makes this constructor throw, and messages printed earlier used the default
        // encoding.
        System.setErr(new PrintStream(System.err, true, Options.encoding));

        for (String s : filesToProcess) {
            processFile(s);
        }
    }

    /**
     * Runs the steps for one input in a fixed order: load, XML export, text export, text import,
     * reference load, mission container, forms, then CSC writing. A failure while loading or in
     * the forms reports ReadCSC's position, and a failure while writing reports WriteCSC's
     * position; both are rethrown.
     */
    private static void processFile(String path) throws IOException, SAXException, ParserConfigurationException, Exception {
        // Open the source file
        CSC_SoundFile dataFile = null;
        CSC_SoundFile dataFileOriginal;
        CONtainer convoFile = null;
        try {
            // An .xml input (-c without -i) is parsed and built into the same objects.
            if (path.toLowerCase().endsWith(".xml")) {
                // An .xml input is parsed into a DOM document, and the constructor builds the
                // sound file from it.
                dataFile = new CSC_SoundFile(path, DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path)));
            } else {
                // Binary input is loaded with the flag true, while the -o reference file below is
                // loaded with false.
                dataFile = new CSC_SoundFile(path, true);
            }

            if (Options.outputXML) {
                // The last four characters are replaced, so "game.csc" becomes "game.xml"; the
                // extension checks and the search name guarantee a three-letter extension.
                dataFile.printXML_(path.substring(0, path.length() - 4) + ".xml");
            }

            if (Options.outputTXT) {
                dataFile.printTXT(null);
                dataFile.printRawTXT(null);
            }

            if (Options.importFile != null) {
                if (!Files.exists(Paths.get(Options.importFile))) {
                    System.err.println("No valid import file specified");
                }
                dataFile.importText(Options.importFile);
            }

            if (Options.referenceFile != null) {
                dataFileOriginal = new CSC_SoundFile(Options.referenceFile, false);
                dataFile.loadReferenceFile(dataFileOriginal);
            }

            if (Options.missionForm) {
                // With -m, the same path is also opened as a CONtainer for the mission form.
                convoFile = new CONtainer(path);
            }
            // DemoForm receives the source file even when no form is opened.
            DemoForm.setSourceFile(dataFile);
            if (Options.editForm) {
                DemoForm.testForm(dataFile);
            }
            if (Options.missionForm) {
                DemoForm.convoForm(convoFile);
            }
        } catch (Exception e) {
            // The position is ReadCSC's current inChannel offset in hex, taken when the exception
            // is caught.
            System.err.println("Fatal error: File " + path
                    + " at " + ReadCSC.getFilePosition(0));
            System.err.println("");
            throw e;
        }

        // The first writeCsc call runs with null-write on, starting from position 0. The position
        // is reset to 0 again before the real write to the input name with its last four
        // characters replaced by "_new.csc", so "lines.xml" gives "lines_new.csc".
        try {
            if (Options.outputCSC) {
                WriteCSC.setFilePosition(0);
                WriteCSC.setNullWrite(true);
                dataFile.writeCsc("nul");
                WriteCSC.setFilePosition(0);
                WriteCSC.setNullWrite(false);
                path = path.substring(0, path.length() - 4) + "_new.csc";
                dataFile.writeCsc(path);
            }
        } catch (Exception e) {
            // By this point path may already hold the _new.csc name, so the message names the
            // output file.
            System.err.println("Fatal error: File " + path
                    + " at " + WriteCSC.getFilePosition());
            System.err.println("");
            throw e;
        } finally {
            if (conFile != null) {
                conFile.flush();
                conFile.close();
            }
        }
    }

    /**
     * No data could be read at the current position; this exception means
     * catastrophic mismatch in file structure.
     *
     */
    public static class IllegalReadException extends Exception {

        /**
         * The exception carries no message; constructing it prints the read position to standard
         * error.
         */
        public IllegalReadException() throws IOException {
            System.err.println("Can't read at " + ReadCSC.getFilePosition(0));
        }
    }

    /**
     * You CAN read the data in theory, but concept of file structure assumed by
     * the program doesn't match the data.
     *
     */
    public static class FileStructureException extends Exception {

        /**
         * The description goes only to standard error along with the read position; the exception
         * itself holds no message.
         */
        public FileStructureException(String description) throws IOException {
            System.err.println(description + " at " + ReadCSC.getFilePosition(0));
        }
    }

    public static class XMLStructureException extends Exception {
        /**
         * The description and the node's name are printed to standard error when the exception is
         * constructed; the exception carries no message.
         */
        public XMLStructureException(String description, Node node) throws IOException {
            System.err.println("Can't find " + description + " in node " + node.getNodeName());
        }        
    }
}
