package com.syrerio.pcremote.ft.libs;

import java.io.InputStream;

/**
 * A ByteArrayInputStr contains an internal buffer that contains bytes
 * that may be read from the stream. An internal counter keeps track of the
 * next byte to be supplied by the read method.
 * <br>
 * Closing a ByteArrayInputStr has no effect. The methods in this class can be called after the stream has been closed without generating an <code>IOException</code>.
 * @see		java.io.InputStream
 */
public class ByteArrayInputStr extends InputStream
{

	/**
	 * An array of bytes that was provided by the creator of the stream. Elements <code>buf[0]</code> through <code>buf[count-1]</code> are the only bytes that can ever be read from the stream;  element <code>buf[pos]</code> is the next byte to be read.
	 */
	protected byte buf[];

	/**
	 * The index of the next character to read from the input stream buffer.
	 */
	protected int pos;

	/**
	 * The currently marked position in the stream.
	 * ByteArrayInputStr objects are marked at position zero by
	 * default when constructed.  They may be marked at another
	 * position within the buffer by the <code>mark()</code> method.
	 * The current buffer position is set to this point by the
	 * <code>reset()</code> method.
	 */
	protected int mark = 0;

	/**
	 * The index one greater than the last valid character in the input
	 * stream buffer.
	 * This value should always be nonnegative
	 * and not larger than the length of <code>buf</code>.
	 */
	protected int count;

	/**
	 * Creates a new byte array input stream, using buf as its buffer array. The initial value of pos is  0 and the initial value of  count  is the length of buf.  
	 *
	 *
	 * @param   buf   the input buffer.
	 *
	 * @see    #buf
	 * @see    #count
	 * @see    #pos
	 */
	public ByteArrayInputStr(byte buf[])
	{
		// The array is shared, not copied, so later changes by the caller show up in later reads.
		this.buf = buf;
		this.pos = 0;
		this.count = buf.length;

	}

	/**
	 * Creates a  ByteArrayInputStr so that it  uses  buf  as its buffer array. The buffer array is not copied. The buffer's valid region is the range of bytes from  offset to  offset+length-1 . The initial value of pos is offset and the initial value of count is the minimum of offset +length and buf.length.  
	 *
	 * @param   buf      the input buffer.
	 * @param   offset   the offset in the buffer of the first byte to read.
	 * @param   length   the maximum number of bytes to read from the buffer.
	 *
	 * @see    #buf
	 * @see    #count
	 * @see    #pos
	 */
	public ByteArrayInputStr(byte buf[], int offset, int length)
	{
		this.buf = buf;
		this.pos = offset;
		// Limits count to the end of the array, e.g. offset 4, length 10 on an 8-byte buf gives
		// count 8.
		this.count = Math.min(offset + length, buf.length);

	}

	/**
	 * Reads the next byte of data from this input stream. The value byte is returned as an <code>int</code> in the range 0 to 255. If no byte is available because the end of the stream has been reached, the value -1 is returned.
	 *
	 * @return     the next byte of data, or <code>-1</code> if the end of the
	 *             stream has been reached.
	 */
	public int read()
	{
		// Masking with 0xff maps the signed byte to 0..255, so a stored 0xFF comes back as 255 and
		// cannot be mistaken for the -1 end-of-stream value.
		return (pos < count) ? (buf[pos++] & 0xff) : -1;
	}

	/**
	 * Reads up to <code>len</code> bytes of data from this input stream into an array of bytes. Less bytes can be read. The number of bytes actually read is returned as an integer.
	 *
	 * @param      b     the buffer into which the data is read.
	 * @param      off   the start offset of the data.
	 * @param      len   the maximum number of bytes read.
	 * @return     the total number of bytes read into the buffer, or <code>-1</code>
	 *             if the end of the stream has been reached.
	 */
	public int read(byte b[], int off, int len)
	{
		// The end check comes before clamping; otherwise an exhausted stream would report 0 bytes
		// read instead of -1.
		if (pos >= count)
			return -1;
		// Clamps to the bytes left, e.g. pos 8, count 10, len 5 copies 2.
		if (pos + len > count)
			len = count - pos;

		// Only a zero or negative len reaches here; it returns 0 and leaves pos unchanged.
		if (len <= 0)
			return 0;
		System.arraycopy(buf, pos, b, off, len);
		pos += len;
		return len;
	}

	/**
	 * Skips <code>n</code> bytes of input from this input stream. Fewer bytes might be skipped if the end of the input stream is reached. 
	 * The actual number <code>k</code>
	 * of bytes to be skipped is equal to the smaller
	 * of <code>n</code> and  <code>count-pos</code>.
	 * The value <code>k</code> is added into <code>pos</code>
	 * and <code>k</code> is returned.
	 *
	 * @param  n   the number of bytes to be skipped.
	 * @return the actual number of bytes skipped.
	 */
	public long skip(long n)
	{
		// pos is widened to long here, so a huge n cannot overflow the sum; e.g. pos 8, count 10,
		// n 5 skips 2.
		if (pos + n > count)
			n = count - pos;
		// A negative n skips nothing and returns 0.
		if (n < 0)
			return 0;
		// After clamping, n lies between 0 and count-pos, so the narrowing back into the int pos
		// cannot lose bits.
		pos += n;
		return n;
	}

	/**
	 * Returns the number of bytes that can be read from this input stream without blocking. 
	 * @return     the number of bytes that can be read from the input stream
	 *             without blocking.
	 */
	public int available()
	{
		return count - pos;
	}

	/**
	 * Mark is supported
	 */
	public boolean markSupported()
	{
		return true;
	}

	/**
	 * Set the current marked position in the stream.
	 * ByteArrayInputStr objects are marked at position zero by
	 * default when constructed.  They may be marked at another
	 * position within the buffer by this method.
	 * The read-ahead limit is ignored.
	 */
	public void mark(int readAheadLimit)
	{
		// The whole buffer stays in memory, so any position can be returned to and the read-ahead
		// limit is not needed.
		mark = pos;

	}

	/**
	 * Resets the buffer to the marked position.  The marked position
	 * is 0 unless another position was marked.
	 */
	public void reset()
	{
		// The mark is kept, so reset can be repeated to reread the same bytes.
		pos = mark;
	}

}//end ByteArrayInputStr
