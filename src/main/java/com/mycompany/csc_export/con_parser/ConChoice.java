/*
 * A choice entry: a count followed by that many ChoiceLine records, each of which reads itself
 * from the stream. fillTable adds a header row and then one row per option. Each option row looks
 * up subtitles in the source file's mission sound map under the option's lower-cased audio id plus
 * "_female" and "_male". The lines found fill the female and male columns.
 */
package com.mycompany.csc_export.con_parser;

import com.mycompany.csc_export.DemoForm;
import com.mycompany.csc_export.MainClass;
import com.mycompany.csc_export.SM_SoundTagData;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class ConChoice extends ConEntry {

    private int counter;
    private ChoiceLine[] choices;

    public ConChoice(String label, int opcode) throws IOException, MainClass.FileStructureException {
        super(label, opcode);


        counter = ReadCON.readInt();
        choices = new ChoiceLine[counter];

        for (int i=0; i<counter; i++)
            choices[i] = new ChoiceLine();

        setName("Choice");
    }

    @Override
    public String toString() {
        return "Choice: " + choices[0].toString();
    }

    @Override
    public void fillTable(List<TableLine> tableLines, int id) {
        // The header row carries only the label, the opcode and the text "Choice".
        TableLine line;
        line = new TableLine();
        line.setLabel(getLabel());
        line.setOpcode(getOpcode());
        line.setText("Choice");
        tableLines.add(line);

        Map<String, SM_SoundTagData> missionSoundMap = DemoForm.getSourceFile().getMissionSoundMap();

        for (int i=0; i<choices.length; i++) {
            line = new TableLine();
            // Conditions go in the actor column, comma-joined in parentheses, such as "(a, b)". An
            // option with no conditions gets an empty actor.
            if (choices[i].getConditions() != null && choices[i].getConditions().length>0) {
                String str = "(";
                for (int j = 0; j < choices[i].getConditions().length; j++) {
                    if (j > 0) str += ", ";
                    str += choices[i].getConditions()[j].toString();
                }
                str += ")";
                line.setActor(str);
            } else {
                line.setActor("");
            }
            line.setLabel(choices[i].getLabel());
            line.setText(choices[i].getText());
            line.setOpcode(getOpcode());

            // Audio id "Greet01" is looked up as "greet01_female" and then "greet01_male". The
            // first subtitle line is taken from each match.
            SM_SoundTagData subtitle = missionSoundMap.get(choices[i].getAudioId().toLowerCase() + "_female");
            if (subtitle != null) {
                line.setAudioTag(choices[i].getAudioId());
                line.setLineF(subtitle.getSoundInfo().getSubtitleText()[0]);
            }
            subtitle = missionSoundMap.get(choices[i].getAudioId().toLowerCase() + "_male");
            if (subtitle != null) {
                line.setAudioTag(choices[i].getAudioId());
                line.setLineM(subtitle.getSoundInfo().getSubtitleText()[0]);
                // When a male subtitle exists, the row text becomes its English line. The choice's
                // own text survives only in originalText.
                line.setText(line.getLineM().getSubEnglish());
            }

            line.setOriginalText(choices[i].getText());
            line.setMap(getMap());
            tableLines.add(line);
        }

    }
}
