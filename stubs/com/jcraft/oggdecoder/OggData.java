/*
 * Stand-in for the outside Ogg decoder library this program was written against: the decoded
 * sound, as OggDecoder.getData returns it. Only the members the program reads.
 */
package com.jcraft.oggdecoder;

import java.nio.ByteBuffer;

public class OggData {
    /** Interleaved 16-bit signed little-endian PCM; the capacity is the byte count. */
    public ByteBuffer data;
    public int channels;
    public int rate;
}
