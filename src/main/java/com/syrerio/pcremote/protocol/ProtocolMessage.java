package com.syrerio.pcremote.protocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Sometimes, the protocol messages are not just simple streams of bytes.  In
 * particular, the application may want to associate sub-messages (i.e.: it may
 * want to intergrate message payloads and control profiles).  In this case, the
 * byte array inside the ProtocolMessage object may be organized in blocks and
 * it may contain various data like strings and integer values.
 *
 * This class provides the necessary mechanisms to handle its generic "byte array"
 * interpretations.  Particular implementations (here or in other programs) may
 * implement their own message interpretation.
 */
public class ProtocolMessage {

    protected byte[] msgbuff;
    protected MsgOutputStream out;
    protected MsgInputStream in;
    private boolean processed;


    /**
     * Constructs a new empty Protocol Message
     */
    public ProtocolMessage(int size) {
        // The array is used as given, so its full length counts as capacity and both cursors start
        // at 0.
        this(new byte[size]);
    }


    /**
     * Constructs a new empty Protocol Message
     */
    public ProtocolMessage() {
        this(new byte[DEF_INITIAL_SIZE]);
    }


    /**
     * The messages stored internally in the Protocol Channels are kept in an
     * array of bytes.  If the user us aware about the way data is stored in
     * the backing array, it may take advantage of the specific interpretations
     * that the rest of the software gives to the elements of this array.
     *
     * This constructor accepts an array of bytes which original form will be
     * preserved for future referrals through "getByteArray()" wich is equivalent
     * to "super.getByteArray()" from within inherited classes.  This byte array
     * will also define the initial message length.
     *
     * @param   msgbuff     The byte array backing up this message.
     */
    public ProtocolMessage(byte[] msgbuff) {
        this.msgbuff = msgbuff;
        // Both streams share this one array; any growth has to rebind both, which
        // ensureCapacityFor does.
        this.out = new MsgOutputStream(this.msgbuff);
        this.in = new MsgInputStream(this.msgbuff);
        this.processed = false;
    }


    /**
     * If the ProtocolMessage has been processed before.  This field gets messed
     * up with. So, be careful.
     */
    synchronized public boolean isProcessed() { return this.processed; }
    synchronized public void setProcessed(boolean processed) { this.processed = processed; }


    /**
     * Indicates whether the message has enough room to store an entity with
     * size "size".
     *
     * @param   size    Number of bytes to check for.
     * @return
     */
    public boolean hasCapacity(int size) {
        return (size <= this.msgbuff.length);
    }


    /**
     * Ensures that this object has enough space to store an entity of size
     * "size".  If not, then it will grow to the minimun required size
     *
     * @param   size
     */
    protected void ensureCapacityFor(int size) {
        // Capacity is measured from the write cursor, not from zero. With 10 bytes written and
        // size 4, the array must hold at least 14 bytes.
        int outsize = this.out.getCount()+size;
        if (!this.hasCapacity(outsize)) {
            // Growth is exact, with no slack, so a run of single-byte writes past the end
            // reallocates on every write.
            byte[] tmp = new byte[outsize];
            // Only the bytes before the write cursor are copied. Bytes beyond it in the old array
            // are lost when the array grows.
            System.arraycopy(this.msgbuff,0,tmp,0,this.out.getCount());
            this.msgbuff = tmp;
            // Any caller still holding the array from getByteArray() keeps the old one after this
            // point.
            this.out.setBuffer(this.msgbuff);
            this.in.setBuffer(this.msgbuff);
        }
    }


    /**
     * Rewinds the input and output cursors
     */
    public void rewind() {
        this.setInCursor(0);
        this.setOutCursor(0);
    }


    /**
     * Resets the input and output streams and clears the processed flag.
     */
    public void reset() {
        this.in.reset();
        this.out.reset();
        this.processed = false;
    }


    /**
     * Retrieves the byte array that backs up this ProtocolMessage.
     *
     * @return  The backing byte array for this message.
     */
    public byte[] getByteArray() {
        return this.msgbuff;
    }


    /**
     * Retrieves the number of bytes written in the output stream
     *
     * @return  The number of bytes written in the output stream.
     */
    public int getOutputFilled() {
        return this.out.getCount();
    }


    /**
     * Retrieves the number of bytes read in the input stream
     *
     * @return  The number of bytes read in the output stream.
     */
    public int getInputRead() {
        return this.in.getPos();
    }


    /**
     * Gets the output stream that makes writes the values into this protocol message.
     * @return  The stream that may be used to write into this protocol message.
     */
    public ByteArrayOutputStream getOutputStream() {
        // Each call moves the write cursor back to the stream's reset point, so fetching the
        // stream in the middle of a message starts writing over earlier data.
        this.out.reset();
        return this.out;
    }


    /**
     * Gets the input stream that read values from this protocol message
     * @return  The stream that may be used to read this protocol message.
     */
    public ByteArrayInputStream getInputStream() {
        // Fetching the stream also moves the read cursor back, which loses any position set with
        // setInCursor.
        this.in.reset();
        return this.in;
    }


    /**
     * Sets the position of the values to read.
     *
     * @param   position    The position to the cursor to.
     * @return  True if the cursor was successfully set to the requested position.
     */
    public boolean setInCursor(int position) {
        // A position equal to the length is accepted, so the cursor can sit just past the last
        // byte. A negative position is not rejected here.
        if (position > this.msgbuff.length) return false;
        this.in.setPos(position);
        return true;
    }


    /**
     * Sets the position of the values to write.
     *
     * @param   position    The position to the cursor to.
     * @return  True if the cursor was successfully set to the requested position.
     */
    public boolean setOutCursor(int position) {
        if (position > this.msgbuff.length) return false;
        // Moving the write cursor back shortens getOutputFilled() but leaves the bytes after it in
        // place in the array.
        this.out.setCount(position);
        return true;
    }


    /**
     * This method reads an element worth one byte from the position indicated
     * by "offset".
     *
     * @param   offset  The position where the element is located.
     * @return  The integer value of the byte located at "offset".
     * @throws  ProtocolException   If the indicated position is location where
     *                              an element cannot be read.
     * @see MsgInputStream
     */
    public int readAt(int offset)
        throws  ProtocolException
    {
        if (!setInCursor(offset))
            throw new ProtocolException("unable to read byte at offset"+offset);
        // A position that passes the check can still fail here if it equals the array length,
        // because read() finds no byte there.
        return this.read();
    }


    /**
     * Reads an array of elements starting at the position indicated by offset.
     *
     * @param   offset  The position where the elements of the array are located in the message.
     * @param   b       The buffer where to write the read elements.
     * @param   boff    The offset at which write elements in "b".
     * @param   blen    The size of the block of elements to read.
     * @return  The number of bytes read.
     * @throws  ProtocolException   If the indicated position is location where
     *                              an elements cannot be read.
     * @see MsgInputStream
     */
    public int readAt(int offset, byte[] b, int boff, int blen)
        throws  ProtocolException
    {
        if (!setInCursor(offset))
            throw new ProtocolException("unable to read "+blen+" bytes at offset "+offset);
        return this.read(b,boff,blen);
    }


    /**
     * Reads the next byte in this message.
     *
     * @return  The read value of the read byte.
     * @throws  ProtocolException   If no byte could be read.
     * @see MsgInputStream
     */
    public int read()
        throws  ProtocolException
    {
        int res = this.in.read();
        // The stream returns -1 at end of data, so a stored byte is always returned as 0..255 and
        // -1 can never mean data.
        if (res == -1)
            throw new ProtocolException("unable to read byte");
        return res;
    }


    /**
     * Reads the next elements of this message
     *
     * @param   b       The buffer where to write the read elements.
     * @param   boff    The offset at which write elements in "b".
     * @param   blen    The size of the block of elements to read.
     * @return  The number of bytes read.
     * @throws  ProtocolException   If fewer than "blen" bytes could be read.
     * @see MsgInputStream
     */
    public int read(byte[] b, int boff, int blen)
        throws  ProtocolException
    {
        int read = this.in.read(b,boff,blen);
        // A short read is an error; the bytes already copied into b stay there.
        if (read < blen)
            throw new ProtocolException("unable to read "+blen+" bytes");
        return read;
    }


    /**
     * Reads the next two bytes of this message as a short (high byte first).
     *
     * @return  The value of the read data.
     * @throws  ProtocolException   If the indicated position is location where
     *                              an element cannot be read.
     * @see MsgInputStream
     */
    public short readShort()
        throws  ProtocolException
    {
        // we do this to avoid sign representation problems
        return (short) ((read()<<8)+(read()<<0));
    }


    /**
     * Writes an element worth one byte at the position indicated by "offset".
     * The value will be stored without modifications, including de possible
     * negative sign.  This entity may also be read with "read()".
     *
     * @param   offset  Position where to write the element.
     * @param   value   Value of the element to write.
     *
     * @throws  ProtocolException   When writing is beyond the actual buffer size.
     *
     * @see read()
     * @see MsgOutputStream
     */
    public void writeAt(int offset, int value)
        throws  ProtocolException
    {
        // Moving the cursor before ensureCapacityFor matters, because capacity is measured from
        // the cursor. Writing at offset == length grows the array by one byte.
        if (!setOutCursor(offset))
            throw new ProtocolException("message writing out of bound");
        this.ensureCapacityFor(1);
        this.out.write(value);
    }


    /**
     * Writes an element worth one short at the position indicated by "offset".
     * The value will be stored without modifications, including de possible
     * negative sign.  This entity may also be read with "readShort()".
     *
     * @param   offset  Position where to write the element.
     * @param   value   Value of the element to write.
     *
     * @throws  ProtocolException   Whne writing is beyond the actual buffer size.
     *
     * @see readShort()
     * @see MsgOutputStream
     */
    public void writeShortAt(int offset, short value)
        throws  ProtocolException
    {
        if (!setOutCursor(offset))
            throw new ProtocolException("message writing out of bound");
        this.ensureCapacityFor(2);
        // High byte first, the order readShort expects.
        this.out.write((value>>>8)&0xFF);
        this.out.write(value&0xFF);
    }


    /**
     * Writes an element worth one short at the current position.
     *
     * @param   value   Value of the element to write.
     *
     * @throws  ProtocolException   Whne writing is beyond the actual buffer size.
     *
     * @see MsgOutputStream
     */
    public void writeShort(short value)
        throws  ProtocolException
    {
        this.ensureCapacityFor(2);
        this.out.write((value>>>8)&0xFF);
        this.out.write((value>>>0)&0xFF);
    }


    /**
     * Writes an array of elements at given location.
     *
     * @param   boff    The index of the first element to write from "b".
     * @param   blen    The number of elements from "b" to write
     *
     * @throws  ProtocolException   Whne writing is beyond the actual buffer size.
     *
     * @see MsgOutputStream
     */
    public void write(byte[] b, int boff, int blen)
        throws ProtocolException
    {
        // Grow first, so the stream writes into the array the message exposes and not into memory
        // of its own.
        ensureCapacityFor(blen);
        this.out.write(b,boff,blen);
    }


    /**
     * Writes an array of elements at given location.
     *
     * @param   b       The buffer from where to write the elements.
     *
     * @throws  ProtocolException   Whne writing is beyond the actual buffer size.
     *
     * @see MsgOutputStream
     */
    public void write(byte[] b)
        throws ProtocolException
    {
        ensureCapacityFor(b.length);
        this.out.write(b, 0, b.length);
    }


    /**
     * Writes a byte.
     *
     * @param   b   The byte to be written to the output stream.
     *
     * @throws  ProtocolException   Whne writing is beyond the actual buffer size.
     *
     * @see MsgOutputStream
     */
    public void write(int b)
        throws ProtocolException
    {
		ensureCapacityFor(1);
        this.out.write(b);
    }


    /**
     * Writes a string.  This method will copy the internal encoding for the
     * string without specifying any character encoding.
     *
     * @param   str     String to write.
     *
     * @throws  ProtocolException   Whne writing is beyond the actual buffer size.
     *
     * @see write(byte[],int,int)
     * @see MsgOutputStream
     */
    public void write(String str)
        throws ProtocolException
    {
        // Uses the platform default charset, so the byte count and layout can differ between JVMs.
        byte[] strbytes = str.getBytes();
        this.write(strbytes, 0, strbytes.length);
    }


    /**
     * Writes a string at the specified location.
     *
     * @param   offset  Byte offset where to write the first character.
     * @param   str     String to write.
     *
     * @throws  ProtocolException   Whne writing is beyond the actual buffer size.
     *
     * @see MsgOutputStream
     */
    public void writeAt(int offset, String str)
        throws ProtocolException
    {
        byte[] strbytes = str.getBytes();
        this.writeAt(offset, strbytes, 0, strbytes.length);
    }


    /**
     * Writes an array of elements at the specified location.
     *
     * @param   offset  Byte offset where to write the first character
     * @param   arr     Buffer from where to read the elements.
     * @param   aoff    Offset within "arr", where the first element is located.
     * @param   alen    Number of elements to write.
     *
     * @throws  ProtocolException   Whne writing is beyond the actual buffer size.
     *
     * @see MsgOutputStream
     */
    public void writeAt(int offset, byte arr[], int aoff, int alen)
        throws ProtocolException
    {
        if (!setOutCursor(offset))
            throw new ProtocolException("message writing out of bound");
        this.ensureCapacityFor(alen);
        this.out.write(arr, aoff, alen);
    }


    /**
     * Moves the reading cursor by the amount indicated in "skip".
     *
     * @param   skip        Number of bytes to skip.
     */
    public void skipReading(int skip) {
         this.in.skip(skip);
    }


    /**
     * Converts this ProtocolMessage into a String object.  This is done by
     * turning the backing byte array into a string.
     *
     * @return  A representation of this ProtocolMessage as a String.
     */
    public String toString() {
        // Decodes the whole backing array, including unwritten or stale bytes after the write
        // cursor.
        return new String(this.msgbuff);
    }


    /** Default Size of the buffer in a message */
    public static final int DEF_INITIAL_SIZE = 256;

}
