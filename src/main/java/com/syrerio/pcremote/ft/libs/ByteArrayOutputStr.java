package com.syrerio.pcremote.ft.libs;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * This class implements an output stream in which the data is
 * written into a byte array. The buffer automatically grows as data
 * is written to it.
 */
public class ByteArrayOutputStr extends OutputStream
{

    /**
     * The buffer where data is stored.
     */
    protected byte buf[];

    /**
     * The number of valid bytes in the buffer.
     */
    protected int count;

    /**
     * Create a new ByteArrayOutputStr with an initial size of 32 bytes.
     */
    public ByteArrayOutputStr()
    {
        this(32);
    }

    /**
     * Create a new ByteArrayOutputStr with the specified buffer size.
     * @param size the initial size
     * @exception NegativeArraySizeException if size is negative
     */
    public ByteArrayOutputStr(int size)
    {
        buf = new byte[size];
    }

    /**
     * Write a byte to the buffer. The buffer grows as necessary to
     * accommodate the new element.
     * @param b any int-sized integer, only the low-order byte is written
     */
    public void write(int b)
    {
        int newcount = count + 1;
        if(newcount > buf.length)
        {
            // Doubling keeps repeated single-byte writes cheap; max covers a write larger than
            // double, e.g. capacity 32, count 30, len 100 grows to 130. It also lets a zero-size
            // buffer grow, since 0 << 1 is 0.
            byte newbuf[] = new byte[Math.max(buf.length << 1, newcount)];
            // Only the count valid bytes are carried over, not the spare capacity.
            System.arraycopy(buf, 0, newbuf, 0, count);
            buf = newbuf;
        }
        // The cast keeps the low 8 bits, e.g. 0x1FF is stored as 0xFF.
        buf[count] = (byte) b;
        count = newcount;
    }

    /**
     * Write a set of bytes to the buffer. The buffer grows as necessary
     * to accommodate the new elements.
     * @param b the array that contains the bytes
     * @param off the start offset in the array
     * @param len the number of bytes to write
     */
    public void write(byte b[], int off, int len)
    {
        int newcount = count + len;
        if(newcount > buf.length)
        {
            byte newbuf[] = new byte[Math.max(buf.length << 1, newcount)];
            System.arraycopy(buf, 0, newbuf, 0, count);
            buf = newbuf;
        }
        System.arraycopy(b, off, buf, count, len);
        count = newcount;
    }

    /**
     * Writes the entire contents of the buffer to the supplied output
     * stream.
     * @param out the destination stream
     * @exception IOException if an I/O error occurs
     */
    public void writeTo(OutputStream out)
        throws IOException
    {
        // Writes only the valid bytes, never the unused capacity.
        out.write(buf, 0, count);
    }

    /**
     * Reset the buffer so that any data that has been written has
     * been discarded.
     */
    public void reset()
    {
        // The array keeps its capacity; the old bytes stay in it but lie beyond count and are
        // overwritten by later writes.
        count = 0;
    }

    /**
     * Returns a copy of the contents of the output stream, which is a
     * byte array that is the same size as the stream.
     * @return the byte array
     */
    public byte[] toByteArray()
    {
        // A fresh array of exactly count bytes, so later writes or caller edits do not affect each
        // other.
        byte ret[] = new byte[count];
        System.arraycopy(buf, 0, ret, 0, count);
        return ret;
    }

    /**
     * Return the number of bytes
     * stored in the buffer.
     * @return the number of bytes stored in the buffer
     */
    public int size()
    {
        return count;
    }

    /**
     * Returns the contents of the buffer.
     * @return a string containing all of the contents, as translated
     * from bytes to characters using the default encoding
     */
    public String toString()
    {
        // Decodes with the platform default charset, so the result can differ between machines.
        return new String(buf, 0, count);
    }

    /**
     * Returns the contents of the buffer.
     * @param enc the name of the character encoding to use when
     * converting bytes to characters
     * @return a string containing all of the contents
     * @exception UnsupportedEncodingException if the named encoding
     * is not valid.
     */
    public String toString(String enc)
        throws UnsupportedEncodingException
    {
        return new String(buf, 0, count, enc);
    }

    /**
     * Return the contents of the buffer as a string, using the
     * specified high byte for each character and the buffer's
     * bytes as the low byte.
     * @param hibyte the high byte
     * @return a string containing the contents of the stream
     */
    public String toString(int hibyte)
    {
        // Each char is (hibyte & 0xff) << 8 | (byte & 0xff); hibyte 0 maps each byte to the char
        // with the same code 0..255.
        return new String(buf, hibyte, 0, count);
    }
}
