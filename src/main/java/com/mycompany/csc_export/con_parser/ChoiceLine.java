/*
 * One option of a conversation choice, read from the conversation stream as a label, an audio id,
 * a text, a condition count and that many FlagCheck entries, each of which reads its own data.
 */
package com.mycompany.csc_export.con_parser;

import com.mycompany.csc_export.MainClass;

import java.io.IOException;

public class ChoiceLine {

    private String label;
    private String audioId;
    private String text;
    private int counter;
    private FlagCheck[] conditions;

    public ChoiceLine() throws IOException, MainClass.FileStructureException {
        label = ReadCON.readString();
        audioId = ReadCON.readString();
        text = ReadCON.readString();
        counter = ReadCON.readInt();

        conditions = new FlagCheck[counter];
        for (int i=0; i<counter; i++)
            conditions[i] = new FlagCheck();

        // Empty ids skip registration. The key is lower-cased, so ids that differ only in case
        // share one entry.
        if (!audioId.isEmpty())
            CONtainer.getDialogueMap().put(audioId.toLowerCase(), "StandardPlayer");
    }

    @Override
    public String toString() {
        return text;
    }

    public String getLabel() {
        return label;
    }

    public String getAudioId() {
        return audioId;
    }

    public String getText() {
        return text;
    }

    public int getCounter() {
        return counter;
    }

    public FlagCheck[] getConditions() {
        return conditions;
    }
}
