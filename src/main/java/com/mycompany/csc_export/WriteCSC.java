/*
 * Serializes ints, shorts, bytes, byte arrays and length-prefixed strings to MainClass.conFile in
 * little-endian order, counting every byte in one shared static position. While nullWrite is set,
 * which is the default, each method only advances the position and writes nothing. This lets a
 * pass compute offsets before a real write pass. The position is reset through setFilePosition.
 */
package com.mycompany.csc_export;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class WriteCSC {

    /**
     * Bytes counted since the last setFilePosition; it advances even when nothing is written.
     */
    private static int filePosition;

    private static boolean nullWrite = true;

    public static void writeCsc(int value) throws IOException {
        filePosition += 4;
        if (nullWrite) return;
        ByteBuffer intBuf = ByteBuffer.allocate(4);
        intBuf.order(ByteOrder.LITTLE_ENDIAN);
        intBuf.putInt(value);
        MainClass.conFile.write(intBuf.array());
    }

    public static void writeCsc(short value) throws IOException {
        filePosition += 2;
        if (nullWrite) return;
        ByteBuffer intBuf = ByteBuffer.allocate(2);
        intBuf.order(ByteOrder.LITTLE_ENDIAN);
        intBuf.putShort(value);
        MainClass.conFile.write(intBuf.array());
    }

    public static void writeCsc(byte value) throws IOException {
        filePosition += 1;
        if (nullWrite) return;
        ByteBuffer intBuf = ByteBuffer.allocate(1);
        intBuf.order(ByteOrder.LITTLE_ENDIAN);
        intBuf.put(value);
        MainClass.conFile.write(intBuf.array());
    }

    public static void writeCsc(byte[] value) throws IOException {
        filePosition += value.length;
        if (nullWrite) return;
        ByteBuffer intBuf = ByteBuffer.allocate(value.length);
        intBuf.order(ByteOrder.LITTLE_ENDIAN);
        intBuf.put(value);
        MainClass.conFile.write(intBuf.array());
    }

    public static void writeCsc(String value) throws IOException {
        // Null and empty strings both become a single zero length int, which is 4 bytes.
        if (value==null || value.isEmpty()) {
            writeCsc(0);
            return;
        }
        // The length prefix and the position count the bytes written, as ReadCSC.readString reads
        // them. A null encoding uses the platform default charset.
        byte[] bytes = (MainClass.Options.encoding == null) ? value.getBytes() : value.getBytes(MainClass.Options.encoding);
        writeCsc(bytes.length);
        // Together with the prefix, "abc" in a one-byte encoding advances the position by 4 + 3 =
        // 7.
        filePosition += bytes.length;
        if (nullWrite) return;
        MainClass.conFile.write(bytes);
    }

    public static int getFilePosition() {
        return filePosition;
    }

    public static void setFilePosition(int filePosition) {
        WriteCSC.filePosition = filePosition;
    }

    public static boolean isNullWrite() {
        return nullWrite;
    }

    public static void setNullWrite(boolean nullWrite) {
        WriteCSC.nullWrite = nullWrite;
    }
}
