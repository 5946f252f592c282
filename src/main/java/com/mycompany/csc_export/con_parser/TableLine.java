package com.mycompany.csc_export.con_parser;

import com.mycompany.csc_export.SM_SoundFileInfo;

/**
 * One row of the exported table. Strings start empty, except map, which starts null.
 */
public class TableLine {
    private String label = "";
    private String actor = "";
    private String text = "";
    private String audioTag = "";
    /**
     * Stays null unless a subtitle is found for the line.
     */
    private SM_SoundFileInfo lineF = null;
    private SM_SoundFileInfo lineM = null;
    /**
     * Stays 0 when the no-argument constructor is used; condition rows use 100.
     */
    private int opcode = 0;
    private String originalText = "";
    /**
     * Set only for an actor that is exactly "StandardPlayer".
     */
    private boolean actorAlex = false;
    private String map;
    
    public TableLine() {
    }
    
    /**
     * The order is label, actor, text, so actor comes before text here.
     */
    public TableLine(String label, String actor, String text, String audioTag, SM_SoundFileInfo lineF, SM_SoundFileInfo lineM, int opcode, String map) {
        this.label = label;
        this.text = text;
        this.actor = actor;
        this.audioTag = audioTag;
        this.lineF = lineF;
        this.lineM = lineM;
        this.opcode = opcode;
        this.map = map;
    }

    /**
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * @param label the label to set
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * @return the text
     */
    public String getText() {
        return text;
    }

    /**
     * @param text the text to set
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * @return the audioTag
     */
    public String getAudioTag() {
        return audioTag;
    }

    /**
     * @param audioTag the audioTag to set
     */
    public void setAudioTag(String audioTag) {
        this.audioTag = audioTag;
    }

    /**
     * @return the lineF
     */
    public SM_SoundFileInfo getLineF() {
        return lineF;
    }

    /**
     * @param lineF the lineF to set
     */
    public void setLineF(SM_SoundFileInfo lineF) {
        this.lineF = lineF;
    }

    /**
     * @return the lineM
     */
    public SM_SoundFileInfo getLineM() {
        return lineM;
    }

    /**
     * @param lineM the lineM to set
     */
    public void setLineM(SM_SoundFileInfo lineM) {
        this.lineM = lineM;
    }

    /**
     * @return the originalText
     */
    public String getOriginalText() {
        return originalText;
    }

    /**
     * @param originalText the originalText to set
     */
    public void setOriginalText(String originalText) {
        this.originalText = originalText;
    }

    /**
     * @return the actor
     */
    public String getActor() {
        return actor;
    }

    /**
     * @param actor the actor to set
     */
    public void setActor(String actor) {
        this.actor = actor;
    }

    /**
     * @return the opcode
     */
    public int getOpcode() {
        return opcode;
    }

    /**
     * @param opcode the opcode to set
     */
    public void setOpcode(int opcode) {
        this.opcode = opcode;
    }

    /**
     * @return the actorAlex
     */
    public boolean isActorAlex() {
        return actorAlex;
    }

    /**
     * @param actorAlex the actorAlex to set
     */
    public void setActorAlex(boolean actorAlex) {
        this.actorAlex = actorAlex;
    }

    /**
     * @return the map
     */
    public String getMap() {
        return map;
    }

    /**
     * @param map the map to set
     */
    public void setMap(String map) {
        this.map = map;
    }
    
    @Override
    public String toString() {
        // Pads with two spaces per character short of 15, and always at least one space. For
        // example, label "A1" gets 26 spaces.
        return label + ("                                                          ".substring(0, Math.max((15-label.length())*2, 1))) + text;
    }
}
