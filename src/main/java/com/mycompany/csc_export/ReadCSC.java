/*
 * Reads little-endian values and length-prefixed strings from MainClass.inChannel, and each read
 * advances the channel, so callers must read fields in file order. A failed or short read throws
 * IllegalReadException, an out-of-range string length throws FileStructureException, and
 * getFilePosition formats the current offset for error messages.
 */
package com.mycompany.csc_export;

import com.mycompany.csc_export.MainClass.FileStructureException;
import com.mycompany.csc_export.MainClass.IllegalReadException;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import static com.mycompany.csc_export.MainClass.inChannel;

public class ReadCSC {

    /**
     * It is only stored and returned by the accessors below.
     */
    private static CSC_SoundFile currentFile;

    /**
     * Returns an unsigned value from 0 to 255; byte order does not matter for one byte.
     */
    public static int readByte() throws IOException, IllegalReadException {
        ByteBuffer intBuf = ByteBuffer.allocate(1);
        if (inChannel.read(intBuf) == -1) {
            throw new MainClass.IllegalReadException();
        }
        intBuf.flip();
        intBuf.order(ByteOrder.LITTLE_ENDIAN);
        return intBuf.get() & 0xff;
    }

    /**
     * Reads two bytes low byte first: 0x34 then 0x12 give 0x1234 = 4660. The mask makes 0xFFFF
     * come out as 65535 rather than -1.
     */
    public static int readInt() throws IOException, IllegalReadException {
        ByteBuffer intBuf = ByteBuffer.allocate(2);
        if (inChannel.read(intBuf) < 2) {
            throw new MainClass.IllegalReadException();
        }
        intBuf.flip();
        intBuf.order(ByteOrder.LITTLE_ENDIAN);
        return intBuf.getShort() & 0xffff;
    }

    /**
     * Reads four bytes low byte first as a signed int, so 0xFFFFFFFF comes out as -1.
     */
    public static int readLong() throws IOException, IllegalReadException {
        ByteBuffer intBuf = ByteBuffer.allocate(4);
        if (inChannel.read(intBuf) < 4) {
            throw new IllegalReadException();
        }
        intBuf.flip();
        intBuf.order(ByteOrder.LITTLE_ENDIAN);
        return intBuf.getInt();
    }

    /**
     * A four-byte length comes first, then that many bytes. The text is cut at the first zero byte
     * and decoded with Options.encoding: length 5 with bytes 'H','i',0,0,0 returns "Hi" after 9
     * bytes in all. Length 0 returns null.
     */
    public static String readString() throws IOException, IllegalReadException, FileStructureException {
        int len = readLong();
        if (len > 1800 || len < 0) { // Strings in .CSC files can hardly be longer than 1800 letters
            throw new FileStructureException("Trying to read " + len + " symbols string - probable fields mismatch.");
        }
        if (len == 0) {
            return null;
        }
        ByteBuffer charBuf = ByteBuffer.allocate(len);
        if (inChannel.read(charBuf) < len) {
            throw new IllegalReadException();
        }
        charBuf.flip();
        byte[] text = new byte[len];
        charBuf.get(text);
        for (int i = 0; i < len; i++) {
            if (text[i] == 0) {
                len = i;
                break;
            }
        }
        return new String(text, 0, len, MainClass.Options.encoding);
    }

    /**
     * Subtracts offset from the channel position and prints it as upper-case hex padded to six
     * digits, so 0x1A2 gives "0001A2". Any exception yields explanatory text instead.
     */
    public static String getFilePosition(int offset) throws IOException {
        String retValue;
        try {
            retValue = String.format("%6s", Long.toHexString(inChannel.position() - offset).toUpperCase()).replace(' ', '0');
        } catch (Exception e) {
            if (inChannel == null) {
                retValue = "(Can't form filePosition: inChannell==null)";
            } else {
                retValue = "(Can't form filePosition for inChannell==" + inChannel.toString() + "";
            }
        }
        return retValue;
    }

    public static CSC_SoundFile getCurrentFile() {
        return currentFile;
    }

    public static void setCurrentFile(CSC_SoundFile currentFile) {
        ReadCSC.currentFile = currentFile;
    }

    /**
     * Returns the buffer's backing array of exactly size bytes.
     */
    public static byte[] readByteField(int size) throws IOException, IllegalReadException {
        ByteBuffer intBuf = ByteBuffer.allocate(size);
        if (inChannel.read(intBuf) == -1) {
            throw new MainClass.IllegalReadException();
        }
        intBuf.flip();
        return intBuf.array();
    }

}
