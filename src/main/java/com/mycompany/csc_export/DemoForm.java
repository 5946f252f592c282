/*
 * Swing front end over one loaded sound file and, optionally, a conversation set, with all state
 * kept in static fields shared by every window. setSourceFile must run first, because it fills
 * sourceFile, sourceFilePath and the data rows that the subtitle window, fillDialogueVoices and
 * tag lookups read. Subtitle windows edit and play rows of the data array, and double-clicks on
 * LINE or SUBLINE move the selection in every open subtitle window. The conversation window lists
 * conversations as map, conversation and condition nodes, shows the lines of the chosen
 * conversation, and can play their audio or jump to the matching subtitle row. One Clip plays all
 * audio, and closing the last window in windowsList leads to the save prompt and exit.
 */
package com.mycompany.csc_export;

import com.mycompany.csc_export.con_parser.CONtainer;
import com.mycompany.csc_export.con_parser.Conversation;
import com.mycompany.csc_export.con_parser.LogicEntry;
import com.mycompany.csc_export.con_parser.TableLine;
import com.mycompany.csc_export.coneditform.ConEditDetailedJFrame;
import com.mycompany.csc_export.coneditform.ConTableCellRenderer;
import com.mycompany.csc_export.coneditform.ConTableModel;
import com.mycompany.csc_export.coneditform.ConeditJFrame;
import com.mycompany.csc_export.formcomponents.LongEditJFrame;
import com.mycompany.csc_export.formcomponents.MyTableModel;
import com.mycompany.csc_export.formcomponents.NewJFrame;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableRowSorter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Main form class
 */
public class DemoForm extends JPanel {
    /*Static fields working with table of subtitles*/
    private static Object[][] data;
    /**
     * Null until setSourceFile is called; nearly every method here dereferences it.
     */
    private static CSC_SoundFile sourceFile;
    /**
     * Parent folder of the source file; getAudioStream looks for override audio in its "audio"
     * subfolder.
     */
    private static String sourceFilePath;
    /**
     * Column indices shared by the data rows and the subtitle table; the width setup, click
     * handlers and fillDialogueVoices all index by these.
     */
    public final static int LINE = 0;
    public final static int SUBLINE = 1;
    public final static int TAGS = 2;
    public final static int VOICE = 3;
    public final static int TEXT = 4;
    public final static int ORIGINAL = 5;
    public final static int AUDIOFILE = 6;
    public final static int OFFSET = 7;
    /*Static fields working with conversation table*/
    public static CONtainer convoSet;
    /**
     * Every subtitle and conversation window opened here is appended; removeWindow exits once it
     * is empty, and alignSelectedRow scans it for subtitle windows.
     */
    private static List<JFrame> windowsList = new ArrayList<>();
    /**
     * One clip shared by all windows, created lazily by testForm or convoForm; each play stops and
     * closes it before reopening, so only one fragment sounds at a time.
     */
    private static Clip clip;
    /**
     * Sorted set, so repeated voices collapse to one entry and the blank entry sorts first.
     */
    private static TreeSet<String> scriptedNames = new TreeSet<>();
    
    /**
     * The GridLayout passed to super is replaced at once by a vertical BoxLayout.
     */
    public DemoForm() {
        super(new GridLayout(1, 0));
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    }

    private static void createAndShowGUI() {
        //Create and set up the window.
        NewJFrame frame = new NewJFrame("CSC Simple Editor - " + sourceFile.getPath());
        JTable table = frame.getTable();
        MyTableModel model = new MyTableModel(data);
        table.setModel(model);
        // With a sorter, view row indices differ from model indices, so the handlers convert where
        // a model index is needed.
        table.setRowSorter(new TableRowSorter<>(model));
        table.setPreferredScrollableViewportSize(new Dimension(500, 70));
        table.setFillsViewportHeight(true);
        table.getColumnModel().getColumn(LINE).setMaxWidth(50);
        table.getColumnModel().getColumn(SUBLINE).setMaxWidth(30);
        table.getColumnModel().getColumn(VOICE).setMaxWidth(150);
        table.getColumnModel().getColumn(AUDIOFILE).setMaxWidth(150);
        table.getColumnModel().getColumn(OFFSET).setMaxWidth(95);
        table.setCellSelectionEnabled(true);
        // Setting min, max and current width to zero hides ORIGINAL while leaving it in the model,
        // so the column constants still match.
        if (!sourceFile.isReferenceFileLoaded()) {
            table.getColumnModel().getColumn(ORIGINAL).setMinWidth(0);
            table.getColumnModel().getColumn(ORIGINAL).setMaxWidth(0);
            table.getColumnModel().getColumn(ORIGINAL).setWidth(0);
            frame.hidesearchFields();
        }
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        //The listener for clicks on table elements
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent me) {
                if (me.getClickCount() == 2) {
                    JTable target = (JTable) me.getSource();
                    AudioInputStream inputStream;
                    int row = target.getSelectedRow();
                    int column = target.getSelectedColumn();
                    //Use displayed row as alternative cursor for all other windows
                    if (column == LINE || column == SUBLINE) {
                        // alignSelectedRow expects a model index and converts it back to each
                        // window's own view index, since every window sorts independently.
                        row = table.getRowSorter().convertRowIndexToModel(row);
                        alignSelectedRow(row);
                        return;
                    }
                    //Play audio fragment otherwise
                    if (column == AUDIOFILE || column == OFFSET || column == ORIGINAL) {
                        try {
                            inputStream = getAudioStream(row,table);
                            if (inputStream!=null){
                            // A Clip cannot be opened again while open, so it is stopped and
                            // closed first; a null stream leaves the previous fragment loaded.
                            clip.stop();
                            clip.close();
                            clip.open(inputStream);
                            inputStream.close();
                            clip.start();}
                        } catch (LineUnavailableException ex) {
                            Logger.getLogger(DemoForm.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (IOException ex) {
                            Logger.getLogger(DemoForm.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }
                //Call long edit form
                if (me.getButton() == MouseEvent.BUTTON3) {
                    JTable target = (JTable) me.getSource();
                    AudioInputStream inputStream;
                    // rowAtPoint returns -1 below the last row, which the row check below rejects.
                    int row=target.rowAtPoint(me.getPoint());
                    int column = target.columnAtPoint(me.getPoint());
                    if (row>=0&&(column==TEXT||column==ORIGINAL)){
                    // Selects the clicked cell first so the edited row is visibly the current one.
                    target.changeSelection(row, column, false, false);
                     try {
                            inputStream = getAudioStream(row,table);
                            // The clip is opened but not started, leaving this row's fragment
                            // ready for playPreparedAudio(), which rewinds and starts it.
                            if(inputStream!=null){
                            clip.stop();
                            clip.close();
                            clip.open(inputStream);
                            inputStream.close();
                            }
                        } catch (LineUnavailableException ex) {
                            Logger.getLogger(DemoForm.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (IOException ex) {
                            Logger.getLogger(DemoForm.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    LongEditJFrame longEdit=new LongEditJFrame(target.getValueAt(row, TEXT), target.getValueAt(row, ORIGINAL));
                    longEdit.pack();
                    longEdit.setLocation(me.getLocationOnScreen());
                    longEdit.setVisible(true);
                    // The edited text is written back into the TEXT column of the clicked row, and
                    // playback is stopped afterward.
                    target.setValueAt(longEdit.getText(), row, TEXT);
                    clip.stop();
                    }
                }
            }
        });

//Display the window.
        frame.pack();
        frame.setVisible(true);
        windowsList.add(frame);
    }

    private static void createAndShowConvoGUI() {
        //Create and set up the window.
        ConeditJFrame frame = new ConeditJFrame();
        //Generate list of conversations based on pattern: Map->Name->ListOfConditions
        String map = null;
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Root");
        DefaultMutableTreeNode mapNode = null;
        for (Conversation c : convoSet.getConvos()){
            // map starts as null, so the first conversation always opens a new map node.
            if (!c.getMap().equals(map)){
                /*If this convo is not for same map as previous add old mapNode to tree
                and create new mapNode instead of it*/
                if(mapNode!=null){
                root.add(mapNode);
                }
                map=c.getMap();
                mapNode = new DefaultMutableTreeNode(map);
            }
            DefaultMutableTreeNode convoNode = new DefaultMutableTreeNode(c);
            for (int i=0;i<c.getConditions().size();i++){
                LogicEntry condition = c.getConditions().get(i);
                DefaultMutableTreeNode conditionNode = condition.generateNode();
                convoNode.add(conditionNode);
            }
            mapNode.add(convoNode);
        }
        // The last map node is only added after the loop, since the loop adds a node only when the
        // next map begins.
        root.add(mapNode);
        final JTree tree = frame.getTree();
        tree.setModel(new JTree(root).getModel());
        tree.setRootVisible(false);
        // Preselects the first conversation of the first map; the selection listener is attached
        // later, so this fires no event and the table stays empty until the user picks a node.
        tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode)root.getChildAt(0)).getChildAt(0)));
        final JTable table = frame.getTable();
        // Starts with no lines; rows appear only once a conversation is selected.
        final ConTableModel model = new ConTableModel(null);
        table.setModel(model);
        table.setPreferredScrollableViewportSize(new Dimension(500, 70));
        table.setFillsViewportHeight(true);
        table.getColumnModel().getColumn(0).setPreferredWidth(100);
        table.getColumnModel().getColumn(1).setPreferredWidth(100);
        table.getColumnModel().getColumn(2).setPreferredWidth(600);
        table.getColumnModel().getColumn(3).setPreferredWidth(200);
        table.getColumnModel().getColumn(3).setMaxWidth(300);
        table.setCellSelectionEnabled(true);
        table.setDefaultRenderer(Object.class, new ConTableCellRenderer());
        table.setAlignmentX(RIGHT_ALIGNMENT);
        frame.getTableScrollPane().setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        tree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener(){
            @Override
            public void valueChanged(TreeSelectionEvent e) {
                // A cleared selection has no lead path.
                if (e.getNewLeadSelectionPath()==null) return;
                Object selectedNode = e.getNewLeadSelectionPath().getLastPathComponent();
                if (selectedNode==null) return;
                Object s = ((DefaultMutableTreeNode) selectedNode).getUserObject();
                // Only conversation nodes hold a Conversation. Selecting a map or condition node
                // leaves the table unchanged.
                if (!(s instanceof Conversation)) return;
                Conversation c = (Conversation) s;
                model.setTableLines(c.getTableLines());
                table.clearSelection();
                // Re-applying the current row height makes the table resize and repaint for the
                // new set of lines.
                table.setRowHeight(table.getRowHeight());
                table.repaint();
            }
            
        });
        //The listener for clicks on table elements
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent me) {
                if (me.getClickCount() == 2) {
                    JTable target = (JTable) me.getSource();
                    int row = target.getSelectedRow();
                    int column = target.getSelectedColumn();
                    // No row is picked below the last row, or before a conversation is shown.
                    if (row < 0) return;
                    // This table has no row sorter, so the view row is also the index into the
                    // model's line list.
                    TableLine line = model.getTableLines().get(row);
                    //Double click on text plays audio, on tag selects the matching row in subtitle windows
                    if (column == 2 && line.getLineM()!=null) {
                        playPreparedAudio(line.getLineM().getAudioChunk());
                    }
                    if (column == 3 && !line.getAudioTag().isEmpty()) {
                        // The trailing underscore makes tag "abc" match rows tagged "abc_..." but
                        // not "abcd..."; the match is a case-insensitive prefix test.
                        alignSelectedRow(line.getAudioTag() + "_");
                    }
                }
                //Call long edit form
                if (me.getButton() == MouseEvent.BUTTON3) {
                    JTable target = (JTable) me.getSource();
                    int row=target.rowAtPoint(me.getPoint());
                    int column = target.columnAtPoint(me.getPoint());
                    if (row < 0) return;
                    TableLine line = model.getTableLines().get(row);
                    if (column==2&&line.getLineM()!=null){              
                    ConEditDetailedJFrame longEdit=new ConEditDetailedJFrame(line);
                    longEdit.pack();
                    longEdit.setLocation(me.getLocationOnScreen());
                    longEdit.setVisible(true);
                    // After the detailed editor, the table's text is refreshed from the male
                    // subtitle's current text.
                    line.setText(line.getLineM().getSubCurrent());
                    table.repaint();
                    }
                }
            }
        });

//Display the window.
        frame.pack();
        frame.setVisible(true);
        windowsList.add(frame);
    }

    /**
     * Picks the female or male subtitle entry; a value equal to the current one changes nothing
     * and does not mark the file changed, and only the male text is mirrored into the table line.
     */
    public static void updateSubtitle(String value, TableLine line, boolean femaleTag){
            SM_SoundFileInfo subtitle = femaleTag ? line.getLineF() : line.getLineM();
            if (!subtitle.getSubCurrent().equals(value)) {
                subtitle.setSubCurrent(value);
                if (!femaleTag) {
                    line.setText(value);
                }
                sourceFile.setFileChanged(true);
            } 

    }
    
        /**
         * Rewinds whatever fragment is already open in the shared clip and starts it from the
         * beginning.
         */
        public static void playPreparedAudio(){
        clip.setMicrosecondPosition(0L);
        clip.start();
        }   
        /**
         * Loads the chunk into the shared clip and plays it; if no stream can be built, the
         * previously loaded fragment stays in the clip untouched.
         */
        public static void playPreparedAudio(SM_AudioChunk playChunk){
            AudioInputStream inputStream = getAudioStream(playChunk);
            if (inputStream!=null){
                try {
                    clip.stop();
                    clip.close();
                    clip.open(inputStream);
                    inputStream.close();
                    clip.start();
                } catch (LineUnavailableException ex) {
                    Logger.getLogger(DemoForm.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IOException ex) {
                    Logger.getLogger(DemoForm.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
                    }

    private static AudioInputStream getAudioStream(int row, JTable table) {
        int lineNo = (int) table.getValueAt(row, LINE);
        int subNo = (int) table.getValueAt(row, SUBLINE);
        SM_SoundTagData playLine;
        if (lineNo < sourceFile.getTaggedSoundsLen()) {
            playLine = sourceFile.getTaggedSounds()[lineNo];
        } else {
            playLine = sourceFile.getMissionSounds()[lineNo - sourceFile.getTaggedSoundsLen()];
        }
        SM_AudioChunk playChunk = playLine.getSoundInfo().getSubtitleText()[subNo].getAudioChunk();
        return getAudioStream(playChunk);   
    }
    private static AudioInputStream getAudioStream(SM_AudioChunk playChunk) {
        AudioInputStream inputStream = null;
        // Only chunks with file ID from 2 to 5 and a non-zero physical size can play; any other
        // chunk, or a null one, yields null.
        if (playChunk != null && playChunk.getOffset().getFileID() >= 2 && playChunk.getOffset().getFileID() <= 5 && playChunk.getPhysicalSize() != 0) {
            //Find external audio file (if exists)
            String audioFileName = sourceFilePath + File.separator + "audio" + File.separator + playChunk.getAudioFileName();
            File audioFile = new File(audioFileName);
            if (audioFile.exists()) {
                try {
                    //Audio from external file is used when exists
                    inputStream = AudioSystem.getAudioInputStream(audioFile);
                } catch (UnsupportedAudioFileException ex) {
                    Logger.getLogger(DemoForm.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IOException ex) {
                    Logger.getLogger(DemoForm.class.getName()).log(Level.SEVERE, null, ex);
                }
            } else {
                //Otherwise actual CSC audio is inserted
                //Point the shared input channel to the file holding this chunk
                MainClass.inChannel = sourceFile.getChunkChannel()[playChunk.getOffset().getFileID()];
                MainClass.inFile = sourceFile.getChunkFile()[playChunk.getOffset().getFileID()];

                // With no audio data, or when the bytes are not a readable audio format, the error
                // is logged and null is returned.
                if (playChunk.getAudioData() != null) {
                    try {
                        inputStream = AudioSystem.getAudioInputStream(new ByteArrayInputStream(playChunk.getAudioData()));
                    } catch (UnsupportedAudioFileException ex) {
                        Logger.getLogger(DemoForm.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (IOException ex) {
                        Logger.getLogger(DemoForm.class.getName()).log(Level.SEVERE, null, ex);
                    }

                }
            }
            return inputStream;
        }
        return null;
    }
    /**
     * Takes a model row; the match is on the exact simple class name, so only NewJFrame windows
     * are moved and conversation windows are skipped.
     */
    private static void alignSelectedRow(int row) {
        for (JFrame frame : windowsList) {
            if (!frame.getClass().getSimpleName().equals("NewJFrame")) continue;
                JTable table = ((NewJFrame)frame).getTable();
                int tableRow = table.getRowSorter().convertRowIndexToView(row);
                table.changeSelection(tableRow, LINE, false, false);
            }
        }
   /**
    * Selects only the first data row whose tag starts with the given text, ignoring case; if none
    * matches, no window changes.
    */
   private static void alignSelectedRow(String tag) {
        for (int i=0;i<data.length;i++){
            if (((String) data[i][TAGS]).toLowerCase().startsWith(tag.toLowerCase())) {
                alignSelectedRow(i);
                break;
            }
                    }
        }         
   /**
    * Runs the save prompt only when the last window is removed; with other windows still open it
    * just drops this one from the list.
    */
   public static void removeWindow(JFrame frame) {
       windowsList.remove(frame);
       if (!windowsList.isEmpty()) return;
        int needSaving;
        if (sourceFile.isFileChanged()) {
            needSaving = JOptionPane.showConfirmDialog(null, "Save " + sourceFile.getPath() + " before exiting?", "File changed", JOptionPane.YES_NO_CANCEL_OPTION);
        } else {
            needSaving = JOptionPane.NO_OPTION;
        }
        switch (needSaving) {
            // YES falls through into NO once the save succeeded, so a save is followed by closing
            // the input files and exiting. A failed save leaves the file changed and opens a fresh
            // window instead. System.exit means CANCEL is only reached when the user picks it or
            // closes the prompt, and then a fresh subtitle window is opened so the application
            // keeps running.
            case JOptionPane.YES_OPTION:
                // saveFile clears the changed flag only on success, so a flag still set here means
                // the save failed.
                saveFile(sourceFile.getPath());
                if (sourceFile.isFileChanged()) {
                    addWindow();
                    break;
                }
            case JOptionPane.NO_OPTION:
                try {
                    sourceFile.closeInputFiles();
                } catch (IOException ex) {
                    Logger.getLogger(DemoForm.class.getName()).log(Level.SEVERE, null, ex);
                }
                System.exit(0);
            case JOptionPane.CANCEL_OPTION:
            case JOptionPane.CLOSED_OPTION:
                addWindow();
                break;
        }
    }
    /**
     * Opens another subtitle window over the same source file and data.
     */
    public static void addWindow(){
        createAndShowGUI();    
    }
    /**
     * Writes twice, both passes starting at position 0: first with null writing enabled to "nul",
     * then for real to path. An open conFile is flushed and closed afterward, and the changed flag
     * is cleared only if no IOException was thrown, which removeWindow relies on.
     */
    public static void saveFile(String path) {
        try{
        WriteCSC.setFilePosition(0);
        WriteCSC.setNullWrite(true);
        sourceFile.writeCsc("nul");
        WriteCSC.setFilePosition(0);
        WriteCSC.setNullWrite(false);
        sourceFile.writeCsc(path);
        if (MainClass.conFile!=null) {
            MainClass.conFile.flush();
            MainClass.conFile.close();
        }
        sourceFile.setFileChanged(false);
        }catch(IOException ex){
        JOptionPane.showMessageDialog(null, "Error saving file.", "Error", JOptionPane.ERROR_MESSAGE);
        
        }
    }
    /**
     * Requires setSourceFile to have been called already; if no clip can be obtained, the failure
     * is logged and clip stays null. The window is built on the event thread.
     */
    public static void testForm(final CSC_SoundFile source) {
        try {
            if (clip == null) {
                clip = AudioSystem.getClip();
            }
            
        } catch (LineUnavailableException ex) {
            Logger.getLogger(DemoForm.class.getName()).log(Level.SEVERE, null, ex);
        }
        //Schedule a job for the event-dispatching thread:
        //creating and showing this application's GUI.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                createAndShowGUI();
            }
        });
    }

    /**
     * fillDialogueVoices runs on the calling thread before the window is scheduled, so VOICE
     * entries are filled when the conversation window appears.
     */
    public static void convoForm(final CONtainer source) {
        try {
            if (clip == null) {
                clip = AudioSystem.getClip();
            }

        } catch (LineUnavailableException ex) {
            Logger.getLogger(DemoForm.class.getName()).log(Level.SEVERE, null, ex);
        }
        fillDialogueVoices();
        //Schedule a job for the event-dispatching thread:
        //creating and showing this application's GUI.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                convoSet = source;
                createAndShowConvoGUI();
            }
        });
    }
    public static CSC_SoundFile getSourceFile() {
        return sourceFile;
    }

    /**
     * Walks data from the last row backward and stops at the first tag starting with "+", so only
     * rows after it are voiced. A "_male" or "_female" suffix is stripped, so "guard_female" is
     * looked up as "guard". A found actor with a friendly name becomes "Name (actor)" and is
     * stored in VOICE and in scriptedNames.
     */
    public static void fillDialogueVoices() {
        // The empty entry sorts first in the TreeSet, so the list returned by
        // generateScriptedNPCs() always starts with a blank choice.
        scriptedNames.add("");
        String actor;
        for (int i = data.length - 1; i >= 0; i--) {
            if (((String) data[i][TAGS]).startsWith("+")) {
                break;
            }
            String tag = (String) data[i][TAGS];
            if (tag.endsWith("_male")) {
                tag = tag.substring(0, tag.length() - 5);
            }
            if (tag.endsWith("_female")) {
                tag = tag.substring(0, tag.length() - 7);
            }
            actor = CONtainer.getDialogueMap().get(tag);
            if (actor != null) {
                String actorName = CONtainer.getFriendlyNameMap().get(actor);
                if(actorName!=null) actor=actorName+ " (" +actor+ ")";
                data[i][VOICE] = actor;
                scriptedNames.add(actor);
            }
        }
    }
    /**
     * Returns the names in sorted order, blank entry first once fillDialogueVoices has run.
     */
    public static Object[] generateScriptedNPCs() {
        return scriptedNames.toArray();
    }

    /**
     * Also rebuilds data from the new file, replacing any VOICE values filled in earlier.
     */
    public static void setSourceFile(CSC_SoundFile sourceFile) {
        DemoForm.sourceFile = sourceFile;
        //Find source folder
        DemoForm.sourceFilePath = new File(sourceFile.getPath()).getParent();
        data = sourceFile.formTaggedData();
    }
    /**
     * Turns the global detailed option off before printing, and it stays off for later output.
     */
    public static void printTXT(String path) {
        MainClass.Options.detailed = false;
        sourceFile.printTXT(path);
    }
    public static void printXML(String path) {
        sourceFile.printXML_(path);
    }
    public static void importTXT(String path) {
        sourceFile.importText(path);
    }
}
