/*
 * Low-level readers over MainClass.inChannel that every parser class shares. Each call consumes
 * bytes at the current position and advances it, so callers must read fields in exact file order.
 * Numbers are little-endian, and strings are 2-byte characters ending in a zero character. The
 * readK methods read a kTPT_ type tag, check it, and return the value that follows.
 */
package com.mycompany.csc_export.con_parser;

import com.mycompany.csc_export.MainClass;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ReadCON {

    public static int readInt() throws IOException {
        ByteBuffer intBuf = ByteBuffer.allocate(4);
        
        // Only a read result of -1, meaning end of stream, raises an IOException here.
        if (MainClass.inChannel.read(intBuf) == -1) {
            throw new IOException();
        }
        intBuf.flip();
        intBuf.order(ByteOrder.LITTLE_ENDIAN);
        return intBuf.getInt();
    }
    
    /**
     * Returns the 16-bit value sign-extended into an int, so values above 0x7FFF come back
     * negative.
     */
    public static int readChar() throws IOException {
        ByteBuffer intBuf = ByteBuffer.allocate(2);
        
        if (MainClass.inChannel.read(intBuf) == -1) {
            throw new IOException();
        }
        intBuf.flip();
        intBuf.order(ByteOrder.LITTLE_ENDIAN);
        return intBuf.getShort();
    }
    
       public static int readByte() throws IOException {
        ByteBuffer intBuf = ByteBuffer.allocate(1);
        
        if (MainClass.inChannel.read(intBuf) == -1) {
            throw new IOException();
        }
        intBuf.flip();
        intBuf.order(ByteOrder.LITTLE_ENDIAN);
        return intBuf.get();
    }
    
    public static float readFloat() throws IOException {
        ByteBuffer intBuf = ByteBuffer.allocate(4);
        
        if (MainClass.inChannel.read(intBuf) == -1) {
            throw new IOException();
        }
        intBuf.flip();
        intBuf.order(ByteOrder.LITTLE_ENDIAN);
        return intBuf.getFloat();
    }

    public static String readString() throws IOException, MainClass.FileStructureException {
        String dataString = "";
        int ch;
        while ((ch = readChar()) != 0) {
            // Only characters 0x20..0x7F are accepted; anything else, including negative values
            // from readChar, logs the channel position in hex and aborts. For example, 0x41
            // followed by 0 yields "A".
            if (ch < 0x20 || ch > 127) {
                System.err.println(String.format("%08X:\t", MainClass.inChannel.position()));
                throw new MainClass.FileStructureException("Non-character symbol passed to String");
            }
            dataString += Character.toString((char)ch);
        }
        return dataString;
    }

    public static boolean readBoolean() throws IOException {
        int i = readInt();
        // Any positive integer is true; zero and negative values are false.
        return i>0;
    }
    
    public static String readKString() throws IOException, MainClass.FileStructureException {
        String typeTag = readString();
        // String, GlobalInt and Flag tagged values share one layout: the tag string, then the
        // value string, with no integer between them.
        if (!typeTag.equals("kTPT_String") && !typeTag.equals("kTPT_GlobalInt") && !typeTag.equals("kTPT_Flag")) {
            throw new MainClass.FileStructureException("Invalid kTag");
        }
        return readString();
    }
    
    public static int readKInt() throws IOException, MainClass.FileStructureException {
        String typeTag = readString();
        if (!typeTag.equals("kTPT_Int")) {
            throw new MainClass.FileStructureException("Invalid kTag");
        }
        // The integer after the tag is skipped, and the second integer is the value.
        readInt();
        return readInt();
    }
    
        public static float readKFloat() throws IOException, MainClass.FileStructureException {
        String typeTag = readString();
        if (!typeTag.equals("kTPT_Float")) {
            throw new MainClass.FileStructureException("Invalid kTag");
        }
        readInt();
        return readFloat();
    }

        public static boolean readKBoolean() throws IOException, MainClass.FileStructureException {
        String typeTag = readString();
        if (!typeTag.equals("kTPT_Bool")) {
            throw new MainClass.FileStructureException("Invalid kTag");
        }
        readInt();
        return readBoolean();
    }

}
