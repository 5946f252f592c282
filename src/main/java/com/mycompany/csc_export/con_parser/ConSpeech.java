/*
 * Reads a spoken line (audio id, text, speaker, addressee) and turns it into a table row enriched
 * with subtitles. The constructor records audio id to speaker in the shared CONtainer dialogue
 * map, keyed in lower case. fillTable looks up the "_female" and "_male" entries in the mission
 * sound map of DemoForm's source file, so that file must be loaded before rows are built.
 */
package com.mycompany.csc_export.con_parser;

import com.mycompany.csc_export.DemoForm;
import com.mycompany.csc_export.MainClass;
import com.mycompany.csc_export.SM_SoundTagData;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class ConSpeech extends ConEntry {
    private String audioId;
    private String text;
    private String actor;
    private String actorTo;

    public ConSpeech(String label, int opcode) throws IOException, MainClass.FileStructureException {
        super(label, opcode);
        
        audioId = ReadCON.readString();
        text = ReadCON.readString();
        actor = ReadCON.readString();
        actorTo = ReadCON.readString();

        setName("Speech");
        
        // Only lines with both an audio id and a speaker are registered in the dialogue map.
        if (!audioId.isEmpty() && !actor.isEmpty()) {
            CONtainer.getDialogueMap().put(audioId.toLowerCase(), actor);
        }
    }

    @Override
    public String toString() {
        return "Speech: " + text;
    }
    
    @Override
    public void fillTable(List<TableLine> tableLines, int id) {
        TableLine line = new TableLine();
        
        Map<String, SM_SoundTagData> missionSoundMap = DemoForm.getSourceFile().getMissionSoundMap();
        
        line.setLabel(getLabel());
        line.setText(text);
        line.setActorAlex(actor.equals("StandardPlayer"));
        // The addressee is appended as "speaker -> addressee" except when either side starts with
        // StandardPlayer or both names are the same actor.
        line.setActor(decodeName(actor) + 
                ((actor.startsWith("StandardPlayer") || actorTo.startsWith("StandardPlayer") || actor.equals(actorTo)) ? "" : (" -> " + decodeName(actorTo))));
        
        SM_SoundTagData subtitle = missionSoundMap.get(audioId.toLowerCase() + "_female");
        line.setAudioTag(audioId);
        line.setOriginalText(text);

        if (subtitle != null) {
            line.setLineF(subtitle.getSoundInfo().getSubtitleText()[0]);
        }
        
        // When a male subtitle exists, its English text replaces the displayed text, while
        // originalText keeps the conversation's own wording. The row's map is set only in this
        // case.
        subtitle = missionSoundMap.get(audioId.toLowerCase() + "_male");
        if (subtitle != null) {
            line.setLineM(subtitle.getSoundInfo().getSubtitleText()[0]);
            line.setText(line.getLineM().getSubEnglish());

            line.setMap(getMap());
        }

        tableLines.add(line);
        
    }
}
