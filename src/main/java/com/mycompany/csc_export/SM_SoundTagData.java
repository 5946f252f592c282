package com.mycompany.csc_export;

import java.io.IOException;

// a sound tag which refers to an SM_SoundInfo object by its offset
public interface SM_SoundTagData {

    public SM_SoundInfo getSoundInfo();

    public void setSoundInfo(SM_SoundInfo soundInfo);

    public String getStrID();

    public String getVoiceID();
    public String getStrNoVoiceID();

    /**
     * The tag is registered in the sound map under this offset, and an SM_SoundInfo finds its tag
     * by its own start offset.
     */
    public SM_Offset getSoundInfoOffset();

    public void printXML_();

    public void writeCsc() throws IOException;
    
}
