/*
 * Stand-in for the outside Ogg decoder library this program was written against: decodes an
 * Ogg Vorbis stream through JOrbis into interleaved 16-bit signed little-endian PCM.
 */
package com.jcraft.oggdecoder;

import com.jcraft.jogg.Packet;
import com.jcraft.jogg.Page;
import com.jcraft.jogg.StreamState;
import com.jcraft.jogg.SyncState;
import com.jcraft.jorbis.Block;
import com.jcraft.jorbis.Comment;
import com.jcraft.jorbis.DspState;
import com.jcraft.jorbis.Info;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class OggDecoder {

    public OggData getData(InputStream input) throws IOException {
        SyncState sync = new SyncState();
        StreamState stream = new StreamState();
        Page page = new Page();
        Packet packet = new Packet();
        Info info = new Info();
        Comment comment = new Comment();
        DspState dsp = new DspState();
        Block block = new Block(dsp);
        ByteArrayOutputStream pcmOut = new ByteArrayOutputStream();

        sync.init();
        info.init();
        comment.init();
        // The whole stream goes into the sync buffer at once.
        byte[] chunk = new byte[4096];
        int read;
        while ((read = input.read(chunk)) > 0) {
            int index = sync.buffer(read);
            System.arraycopy(chunk, 0, sync.data, index, read);
            sync.wrote(read);
        }
        int headers = 0;
        boolean streamStarted = false;
        while (sync.pageout(page) == 1) {
            if (!streamStarted) {
                stream.init(page.serialno());
                streamStarted = true;
            }
            stream.pagein(page);
            while (stream.packetout(packet) == 1) {
                // The first three packets are the identification, comment and setup headers.
                if (headers < 3) {
                    if (info.synthesis_headerin(comment, packet) < 0) {
                        throw new IOException("Not an Ogg Vorbis stream");
                    }
                    if (++headers == 3) {
                        dsp.synthesis_init(info);
                        block.init(dsp);
                    }
                    continue;
                }
                if (block.synthesis(packet) == 0) {
                    dsp.synthesis_blockin(block);
                }
                float[][][] pcm = new float[1][][];
                int[] offsets = new int[info.channels];
                int samples;
                while ((samples = dsp.synthesis_pcmout(pcm, offsets)) > 0) {
                    for (int i = 0; i < samples; i++) {
                        for (int channel = 0; channel < info.channels; channel++) {
                            int value = Math.round(pcm[0][channel][offsets[channel] + i] * 32767f);
                            value = Math.max(-32768, Math.min(32767, value));
                            pcmOut.write(value & 0xff);
                            pcmOut.write((value >> 8) & 0xff);
                        }
                    }
                    dsp.synthesis_read(samples);
                }
            }
        }
        if (headers < 3) {
            throw new IOException("Incomplete Ogg Vorbis stream");
        }
        OggData result = new OggData();
        result.data = ByteBuffer.wrap(pcmOut.toByteArray());
        result.channels = info.channels;
        result.rate = info.rate;
        return result;
    }
}
