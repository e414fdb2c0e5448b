package com.syrerio.pcremote.ft.libs;

import java.io.Serializable;

/**
 * <code>CompUnicodeString</code> - handles compressed unicode string.
 * 
 */
public class CompUnicodeString implements Serializable
{
    /**
     * @serial
     */
    private String str;
    // Serial version UID
    public static final long serialVersionUID = 5995247374590726556L;

    /**
     * Constructor
     * 
     * @param String - dynamically encoded by the caller
     */
    public CompUnicodeString(String str)
    {
        // The string is stored as given; it is encoded only when getCompUnicode is called.
        this.str = str;
    }

    /**
     * CompUnicodeString - Constructor
     * 
     * @param byteString - dynamically encoded by the caller
     * @param offset - current offset in the byte string
     */
    public CompUnicodeString(byte[] byteString, int offset)
    {
        // Decodes at once from offset up to the zero terminator; the byte array itself is not
        // kept.
        this.str = CompUnicodeString.readString(byteString, offset);
    }

    /**
     * Retrieves the encoded length of the compressed unicode string
     * 
     * @param String - dynamically encoded by the caller
     * @return int - encoded length of the compressed unicode string
     */
    public static final int GetEncodedLength(String caller)
    {
        int index, length = 0, retVal;
        char tmpChar;
        retVal = caller.length();
        for (index = 0; index < retVal; index++)
        {
            tmpChar = caller.charAt(index);
            // Chars below 0x80 take one byte, below 0x4000 two, others three; these bounds must
            // match writeString.
            if (tmpChar < 0x0080)
                length++;
            else if (tmpChar < 0x4000)
                length += 2;
            else
                length += 3;
        }
        length++;
        return length;
    }

    /**
     * Retrieves the string
     * 
     * @return String
     */
    public final String getString()
    {
        return this.str;
    }

    /**
     * Retrieves the byte string of the compressed unicode string
     * 
     * @return byte[] - byte string
     */
    public final byte[] getCompUnicode()
    {
        // The buffer is sized exactly, so writeString fills it up to and including the terminator.
        byte[] b = new byte[GetEncodedLength(this.str)];
        CompUnicodeString.writeString(this.str, b, 0);
        return b;
    }

    /**
     * Checks whether the string is equal to the unicode string in the byte string
     * 
     * @param str - java string
     * @param byteString - byte string
     * @param offset - current offset in the byte string
     * @return boolean - true if strings are equal
     */
    public static boolean isEqual(String str, byte[] byteString, int offset) // do
    // not
    // create
    // the
    // string
    {
        int index, length, inchar, outchar;
        length = str.length();
        for (index = 0; index < length; index++)
        {
            inchar = str.charAt(index);
            // Each byte holds seven bits of the char with the 0x0C and 0x03 bit pairs swapped; the
            // swap undoes itself, so one expression both encodes and decodes. Bit 0x80 means
            // another byte of the same char follows.
            outchar = (char) (byteString[offset]
                    & 0x0070
                    | (byteString[offset] & 0x000C) >> 2 | (byteString[offset] & 0x0003) << 2);
            if (byteString[offset++] < 0)
            {
                outchar += 128
                        * (byteString[offset]
                                & 0x0070
                                | (byteString[offset] & 0x000C) >> 2 | (byteString[offset] & 0x0003) << 2);
                if (byteString[offset++] < 0)
                {
                    // The third byte carries only bits 14 and 15 of the char, hence the mask with
                    // 3.
                    outchar += 16384
                            * (3 & (byteString[offset]
                                    & 0x0070
                                    | (byteString[offset] & 0x000C) >> 2 | (byteString[offset] & 0x0003) << 2));
                    offset++;
                }
            }
            if (inchar != outchar)
                return false;
        }
        // The encoded string must end right after the chars of str, so a longer encoded string
        // compares unequal. Without a terminator in range this throws
        // ArrayIndexOutOfBoundsException.
        if (byteString[offset++] != 0x0)
            return false;
        return true;
    }

    /**
     * Extract a compressed unicode string at the given offset
     * 
     * @param byteString - byte string
     * @param offset - current offset into the buffer
     * @return String - Java string
     */
    public static final String readString(byte[] byteString, int offset)
    {
        char returnString[], inchar;
        int length = 0, index;
        // First pass counts chars: the last byte of each char has 0x80 clear, so it reads
        // non-negative as a Java byte.
        for (index = offset; byteString[index] != 0x0; index++)
            if (byteString[index] >= 0)
                length++;
        returnString = new char[length];
        length = 0;
        for (index = offset; byteString[index] != 0x0; index++, length++)
        {
            inchar = (char) (byteString[index] & 0x0070
                    | (byteString[index] & 0x000C) >> 2 | (byteString[index] & 0x0003) << 2);
            if (byteString[index] < 0)
            {
                inchar += 128
                        * (byteString[++index]
                                & 0x0070
                                | (byteString[index] & 0x000C) >> 2 | (byteString[index] & 0x0003) << 2);
                if (byteString[index] < 0)
                    inchar += 16384
                            * (3 & (byteString[++index]
                                    & 0x0070
                                    | (byteString[index] & 0x000C) >> 2 | (byteString[index] & 0x0003) << 2));
            }
            returnString[length] = inchar;
        }
        return new String(returnString);
    }

    /**
     * Write a unicode string into a byte string
     * 
     * @param str - Java string
     * @param byteString - byte string
     * @param offset - current offset in the byte string
     * @return int - current length of the compressed string
     */
    public static final int writeString(String str, byte[] byteString, int offset)
    {
        int inchar, size, index;
        size = str.length();
        for (index = 0; index < size; index++, offset++)
        {
            inchar = (int) str.charAt(index);
            // For example, 'A' (0x41) becomes 0x44, and U+00E9 becomes 0xE6 0x04. U+0000 becomes a
            // lone zero byte, which readString takes as the end of the string.
            if (inchar < 0x0080)
                byteString[offset] = (byte) (inchar & 0x0070
                        | (inchar & 0x000C) >> 2 | (inchar & 0x0003) << 2);
            else if (inchar < 0x4000)
            {
                byteString[offset++] = (byte) (0x80 | (inchar & 0x0070)
                        | (inchar & 0x000C) >> 2 | (inchar & 0x0003) << 2);
                byteString[offset] = (byte) (((inchar = inchar / 128) & 0x0070)
                        | (inchar & 0x000C) >> 2 | (inchar & 0x0003) << 2);
            }
            else
            {
                byteString[offset++] = (byte) (0x80 | (inchar & 0x0070)
                        | (inchar & 0x000C) >> 2 | (inchar & 0x0003) << 2);
                byteString[offset++] = (byte) (0x80
                        | ((inchar = inchar / 128) & 0x0070)
                        | (inchar & 0x000C) >> 2 | (inchar & 0x0003) << 2);
                // This byte is never zero, because a char that reaches here is at least 0x4000.
                byteString[offset] = (byte) ((((inchar = inchar / 128) & 0x0003) << 2));
            }
        }
        byteString[offset++] = 0;
        // This is the offset just past the terminator, i.e. the input offset plus
        // GetEncodedLength(str).
        return offset;
    }
}
