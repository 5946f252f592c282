package com.mycompany.csc_export;

import java.io.IOException;

// an offset into a .CSC file: the file ID is stored in the top three bits
// and the position in the lower 29 bits.
public class SM_Offset{
    private int offset;
    private int fileID;
    private static String [] fileHeader={"SM:", "MM:","HD:","D1:","D2:","D3:", "?6:", "?7:"};

    public SM_Offset() throws MainClass.IllegalReadException, IOException{
        int packedOffset = ReadCSC.readLong();
        // The top three bits hold the file ID and the lower 29 bits the position. For example,
        // 0x40000010 gives file ID 2 and offset 0x10. The unsigned shift keeps fileID in 0..7, one
        // per fileHeader entry.
        this.offset= packedOffset&0x1fffffff;
        this.fileID= (packedOffset>>>29);
    }
    
    /**
     * There is no range check. A fileID above 7 breaks getString, and values wider than their bit
     * fields corrupt writeCsc packing.
     */
    public SM_Offset(int fileID,int offset) {
        this.offset = offset;
        this.fileID = fileID;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getFileID() {
        return fileID;
    }
    
    //returns the string representation of an SM_Offset object.
    // the string consists of the file header, such as "SM:", followed by
    // the offset as eight hex digits.
    public String getString() {
        // For example, file ID 2 with offset 0x1234 gives "HD:00001234".
        return fileHeader[fileID]+String.format("%08X",offset);
    }

    @Override
    public String toString() {
        return "SM_Offset{" + getString() + '}';
    }

    /**
     * Both fields take part in equality and hashing, so offsets can key the HashMap lookups.
     * Calling setOffset on an offset already used as a key breaks its lookup.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 79 * hash + this.offset;
        hash = 79 * hash + this.fileID;
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final SM_Offset other = (SM_Offset) obj;
        if (this.offset != other.offset) {
            return false;
        }
        if (this.fileID != other.fileID) {
            return false;
        }
        return true;
    }
    
    public void printXML_() {
        System.out.println("<SM_Offset>");
        WriteXML.printXML("fileID", fileID);
        WriteXML.printXML("offset", offset);
        WriteXML.printXML("toString", getString());
        System.out.println("</SM_Offset>");
    }

    public void writeCsc() throws IOException {
        // This is the inverse of the reading constructor.
        WriteCSC.writeCsc(offset|(fileID<<29));
    }

}
