/*
 * Checks that an Ogg audio chunk in the sample game file comes back from getAudioData as a WAV
 * stream that Java Sound can parse. The test loads a copied sample with windows-1252 text encoding
 * and takes the chunk of the second subtitle of the first tagged sound. It then checks the chunk's
 * file name, its PCM format, its length, and that the decoded sound is not silent.
 */
package com.mycompany.csc_export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.file.Path;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AudioChunkTest {

    @Test
    void oggChunkIsDecodedIntoWav(@TempDir Path dir) throws Exception {
        TestGame.resetOptions();
        MainClass.Options.encoding = "windows-1252";
        CSC_SoundFile file = new CSC_SoundFile(TestGame.copy(dir), true);
        SM_AudioChunk chunk = file.getTaggedSounds()[0].getSoundInfo().getSubtitleText()[1].getAudioChunk();
        assertEquals("guard1_angry_02.ogg", chunk.getAudioFileName());
        AudioInputStream wav = AudioSystem.getAudioInputStream(new ByteArrayInputStream(chunk.getAudioData()));
        AudioFormat format = wav.getFormat();
        assertEquals(AudioFormat.Encoding.PCM_SIGNED, format.getEncoding());
        assertEquals(1, format.getChannels());
        assertEquals(22050f, format.getSampleRate());
        assertEquals(16, format.getSampleSizeInBits());
        // the sample's tone lasts a good part of a second, and is not silence
        assertTrue(wav.getFrameLength() > 2000);
        byte[] samples = new byte[4000];
        wav.read(samples);
        int loudest = 0;
        for (int i = 0; i < samples.length; i += 2) {
            // Each frame is two little-endian bytes. The low byte is masked to 0-255 and the high
            // byte is shifted up, and the cast to short restores the sign: bytes 0x18 and 0xFC
            // give -1024 | 24 = -1000.
            loudest = Math.max(loudest, Math.abs((short) ((samples[i] & 0xff) | (samples[i + 1] << 8))));
        }
        // The 4000 bytes cover the first 2000 frames, and one of them must exceed 1000 in
        // magnitude, which a silent decode cannot do.
        assertTrue(loudest > 1000);
    }
}
