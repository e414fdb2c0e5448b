package com.syrerio.pcremote.ft.libs;

import com.syrerio.pcremote.log.Logger;
import com.syrerio.pcremote.protocol.ProtocolException;
import com.syrerio.pcremote.protocol.ProtocolMessage;

/**
 * Class that represents an Intel-format byte buffer.
 * This class enables to read and write data to its byte buffebr according to the
 * data format spoecified.
 */
public class IntelByteBuffer extends ProtocolMessage {

	/**
	 * These are byte widths in the buffer. LONG and ULONG are both 4 bytes, and a Java long is
	 * used to hold both ULONG and LONG64 values.
	 */
	public static final int SIZEOF_LONG64 = 8;
	public static final int SIZEOF_DOUBLE = 8;
	public static final int SIZEOF_FLOAT = 4;
	public static final int SIZEOF_ULONG = 4;
	public static final int SIZEOF_LONG = 4;
	public static final int SIZEOF_USHORT = 2;
	public static final int SIZEOF_UNICODE = 2;
	public static final int SIZEOF_SHORT = 2;
	public static final int SIZEOF_UCHAR = 1;
	public static final int SIZEOF_CHAR = 1;
    
    /**
     * This is the cursor of the sequential Read and Write calls, counted from start and not from
     * index 0 of the array.
     */
    private int offset = 0;
    /**
     * Every pos and offset is added to this index. An access at position p touches array index
     * start + p.
     */
    private int start = 0;
    /**
     * These scratch bytes are shared by the instance Write methods. Each method fills them and
     * passes them to writeAt before returning. The size of 8 covers the widest value.
     */
    private byte[] tmpBuffer = new byte[8];
    private static final char hexdigits[] = 
    {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

	/**
     * Class constructor.
     * @param buffer source byte buffer. 
     */
	public IntelByteBuffer(byte[] buffer) {
		super(buffer);
		offset = 0;
		start = 0;
	}
	/**
     * Class constructor.
     * @param buffer source byte buffer. 
     * @param _start start position of the buffer.
     */
	public IntelByteBuffer(byte[] buffer, int _start) {
		super(buffer);
		offset = 0;
		// All later positions are added to _start, so position 0 means index _start of the array.
		start = _start;
	}
	/**
     * Class constructor.
     * @param size size of the buffer. 
     */
	public IntelByteBuffer(int size) {
		super(size);
		offset = 0;
		start = 0;
	}
    /**
     * Sets the offset.
     * @param _offset offset to set. 
     */
    public final void SetOffset(int _offset) {
        offset = _offset;
    }
	/**
     * Steps the offset.
     * @param step offset step. 
     */
    public final void StepOffset(int step) {
        offset += step;
    }
    /**
     * Gets the offset.
     * @return the offset. 
     */
    public final int GetOffset() {
        return offset;
    }
    /**
     * Sets the start position of the buffer.
     * @param _start start position of the buffer. 
     */
    public final void SetStart(int _start) {
        // Unlike StepStart and ResetStart, this keeps offset. The next sequential access therefore
        // lands at the new start plus the old offset.
        start = _start;
    }
    /**
     * Steps the start position of the buffer.
     * @param step step. 
     */
    public final void StepStart(int step) {
        // Moving the base also resets the cursor, so sequential access restarts at the new start.
        // For example, start 10 and offset 6 followed by StepStart(6) gives start 16 and offset 0.
        start += step;
        offset = 0;
    }
    /**
     * Resets the start position of the buffer.
     * @param _start is the start position of the buffer. 
     */
    public final void ResetStart(int _start) {
        start = _start;
        offset = 0;
    }
    /**
     * Gets the start position of the buffer.
     * @return the start position of the buffer. 
     */
    public final int GetStart() {
        return start;
    }
    
    public byte[] getBuffer() {
        // This returns the message's own msgbuff field, not a copy, so changes made through it
        // change the message.
        return super.msgbuff;
    }
    /**
     * Reads ULONG data.
     * @param buffer data buffer to read from.
     * @param start data buffer start position.
     * @return read data as long.
     */
    public static final long ReadULONG(byte[] buffer, int start) {
        // Each byte is masked to 0..255 before widening to long, so the result is in 0..4294967295
        // and never negative. Bytes are least significant first: 78 56 34 12 read as 0x12345678.
        return ( (long) (0xff & buffer[start++])) +
                ( (long) (0xff & buffer[start++]) << 8) +
                ( (long) (0xff & buffer[start++]) << 16) +
                ( (long) (0xff & buffer[start++]) << 24);
    }
    /**
     * Reads ULONG data staring from the given buffe position.
     * @param pos buffe position.
     * @return read data as long.
     */
    public final long ReadULONG(int pos) {
        // pos is relative to start, and the offset is left as it is. All the single-position Read
        // and Write overloads follow this rule.
        return ReadULONG(getBuffer(), start + pos);
    }
    /**
     * Reads ULONG data starting from the current data offset.
     * Data offset is set to the end of the read area.
     * @return read data as long.
     */
    public final long ReadULONG() {
        long v = ReadULONG(getBuffer(), start + offset);
        offset += SIZEOF_ULONG;
        return v;
    }
    /**
     * Writes ULONG data.
     * @param buffer data buffer to write to.
     * @param data data to write.
     * @param start data buffer start position.
     * @return end of the data area.
     */
    public static final int WriteULONG(byte[] buffer, long data, int start) {
        // The bytes go straight into the given array, least significant first, without start or
        // writeAt. Bits above 31 of data are dropped, so -1 writes FF FF FF FF.
        buffer[start++] = (byte) (data & 0xff);
        buffer[start++] = (byte) ( (data >> 8) & 0xff);
        buffer[start++] = (byte) ( (data >> 16) & 0xff);
        buffer[start++] = (byte) ( (data >> 24) & 0xff);
        return start;
    }
    /**
     * Writes ULONG data starting from the given buffer position.
     * @param data data to write.
     * @param pos start position in the buffer.
     * @return end of the data area.
     */
    public final int WriteULONG(long data, int pos) {
        tmpBuffer[0] = (byte) (data & 0xff);
        tmpBuffer[1] = (byte) ( (data >> 8) & 0xff);
        tmpBuffer[2] = (byte) ( (data >> 16) & 0xff);
        tmpBuffer[3] = (byte) ( (data >> 24) & 0xff);
		// A failed writeAt is only logged. The method still returns pos + 4 as if the bytes had
		// been written.
		try {
			writeAt(start + pos, tmpBuffer, 0, 4);
		} catch (ProtocolException e) {
			Logger.trace(Logger.DEBUG_MIN, e.toString() + " in WriteULONG");
			Logger.message(Logger.ERROR, "ftpProtocolExceptionError", e.toString());
		}
        // The returned end is relative to start, like pos.
        return pos + SIZEOF_ULONG;
    }

    /**
     * Writes ULONG data starting from the current data offset.
     * Data offset is set to the end of write area.
     * @param data data to write.
     * @return end of the data area.
     */
    public final int WriteULONG(long data) {
        // The return value is the end relative to start, which is the same value offset now holds.
        WriteULONG(data, offset);
        offset += SIZEOF_ULONG;
        return offset;
    }
    /**
     * Reads USHORT data.
     * @param buffer data buffer to read from.
     * @param start position in the buffer.
     * @return read data as int.
     */
    public static final int ReadUSHORT(byte[] buffer, int start) {
        // The result is unsigned, 0..65535, with the least significant byte first.
        return ( (int) (0xff & buffer[start++])) +
                ( (int) (0xff & buffer[start++]) << 8);
    }

    /**
     * Reads USHORT data starting from the given buffer position.
     * @param pos buffer position.
     * @return read data.
     */
    public final int ReadUSHORT(int pos) {
        return ReadUSHORT(getBuffer(), start + pos);
    }
    /**
     * Reads USHORT data starting from the current data offset.
     * Data offset is set to the end of the read area.
     * @return read data.
     */
    public final int ReadUSHORT() {
        int v = ReadUSHORT(getBuffer(), start + offset);
        offset += SIZEOF_USHORT;
        return v;
    }
    /**
     * Writes USHORT data to the buffer start position.
     * @param buffer buffer to write to.
     * @param data data to write.
     * @param start position in the buffer to write to.
     * @return end of the written area.
     */
    public static final int WriteUSHORT(byte[] buffer, int data, int start) {
        buffer[start++] = (byte) (data & 0xff);
        buffer[start++] = (byte) ( (data >> 8) & 0xff);
        return start;
    }
    /**
     * Writes USHORT data to the buffer given start position.
     * @param data data to write.
     * @param pos start position, in the buffer, to write to.
     * @return end of the written area.
     */
    public final int WriteUSHORT(int data, int pos) {
        // Only the low 16 bits are kept, so 70000 is written as 70000 - 65536 = 4464.
        tmpBuffer[0] = (byte) (data & 0xff);
        tmpBuffer[1] = (byte) ( (data >> 8) & 0xff);
		try {
			writeAt(start + pos, tmpBuffer, 0, 2);
		} catch (ProtocolException e) {
			Logger.trace(Logger.DEBUG_MIN, e.toString() + " in WriteUSHORT");
			Logger.message(Logger.ERROR, "ftpProtocolExceptionError", e.toString());
		}
        return pos + SIZEOF_USHORT;
	}
	/**
	 * Writes USHORT data to the buffer current offset.
     * Data offset is set to the end of the written area.
	 * @param data data to write.
	 * @return end of the written area.
	 */
	public final int WriteUSHORT(int data) {
		WriteUSHORT(data, offset);
		offset += SIZEOF_USHORT;
		return offset;
	}
	/**
	 * Reads unicode data from the given buffer and start position.
	 * @param buffer buffer to read from.
	 * @param start posision, in the given buffer.
	 * @return read character.
	 */
	public static final char ReadUnicode(byte[] buffer, int start) {
		// The 16-bit value is taken as one UTF-16 code unit; surrogate pairs are not combined.
		return (char) ReadUSHORT(buffer, start);
	}
	/**
	 * Reads unicode data from the given buffer position.
	 * @param pos buffer position to read from.
	 * @return read character.
	 */
	public final char ReadUnicode(int pos) {
		return ReadUnicode(getBuffer(), start + pos);
	}
	/**
	 * Reads unicode data from the current data offset.
     * Data offset is set to the end of the read area.
	 * @return read character.
	 */
	public final int ReadUnicode() {
		int v = ReadUnicode(getBuffer(), start + offset);
		offset += SIZEOF_UNICODE;
		return v;
	}
	/**
	 * Writes unicode data to the given buffer position.
	 * @param data data to write.
	 * @param pos buffer position to write to.
	 * @return end of the written data area.
	 */
	public final int WriteUnicode(char data, int pos) {
		tmpBuffer[0] = (byte) (data & 0xff);
		tmpBuffer[1] = (byte) ( (data >> 8) & 0xff);
		try {
			writeAt(start + pos, tmpBuffer, 0, 2);
		} catch (ProtocolException e) {
			Logger.trace(Logger.DEBUG_MIN, e.toString() + " in WriteUnicode");
			Logger.message(Logger.ERROR, "ftpProtocolExceptionError", e.toString());
		}
		return pos + SIZEOF_UNICODE;
	}
	/**
	 * Writes unicode data to current data offset.
     * Data offset is set to the end of the written area.
	 * @param data data to write.
	 * @return end of the written data area.
	 */
	public final int WriteUnicode(char data) {
		WriteUnicode(data, offset);
		offset += SIZEOF_UNICODE;
		return offset;
	}
	/**
	 * Reads UCHAR data from the given buffer and start position.
	 * @param buffer buffer to read from.
	 * @param start position in the buffer.
	 * @return read data as short.
	 */
	public static final short ReadUCHAR(byte[] buffer, int start) {
		// Masking turns a negative byte into 0..255, so byte -1 reads as 255.
		return (short) (0xff & (short) buffer[start]);
	}
	/**
	 * Reads UCHAR data from the given buffer position.
	 * @param pos buffer position to read from.
	 * @return read data as short.
	 */
	public final short ReadUCHAR(int pos) {
		return ReadUCHAR(getBuffer(), start + pos);
	}
	/**
	 * Reads UCHAR data from the current data offset.
     * Data offset is set to the end of the read area.
	 * @return read data as short.
	 */
	public final short ReadUCHAR() {
		short v = ReadUCHAR(getBuffer(), start + offset);
		offset += SIZEOF_UCHAR;
		return v;
	}
	/**
	 * Writes UCHAR data to the given buffer and start position.
	 * @param buffer buffer to write to.
	 * @param c data to write.
	 * @param start position in the buffer to write to.
	 * @return end of the written area.
	 */
	public static final int WriteUCHAR(byte buffer[], int c, int start) {
		buffer[start++] = (byte) (c & 0xff);
		return start;
	}
	/**
	 * Writes UCHAR data to the given buffer position.
	 * @param c data to write.
	 * @param pos buffer position to write to.
	 * @return end of the written area.
	 */
	public final int WriteUCHAR(int c, int pos) {
		// Only the low 8 bits are kept, so 300 is written as 44.
		tmpBuffer[0] = (byte) (c & 0xff);
		try {
			writeAt(start + pos, tmpBuffer, 0, 1);
		} catch (ProtocolException e) {
			Logger.trace(Logger.DEBUG_MIN, e.toString() + " in WriteUCHAR");
			Logger.message(Logger.ERROR, "ftpProtocolExceptionError", e.toString());
		}
		return pos + SIZEOF_UCHAR;
	}
	/**
	 * Writes UCHAR data to the current offset.
     * Data offset is set to the end of the write area.
	 * @param c data to write.
	 * @return end of the written area.
	 */
	public final int WriteUCHAR(int c) {
		WriteUCHAR(c, offset);
		offset += SIZEOF_UCHAR;
		return offset;
	}
	/**
	 * Reads LONG data from the given buffer and start position.
	 * @param buffer buffer to read from.
	 * @param start position in the buffer.
	 * @return read data as int.
	 */
	public static final int ReadLONG(byte[] buffer, int start) {
		// The top byte is not masked, so its sign lands in bit 31 and the result is a signed
		// 32-bit value. Bytes FF FF FF FF give -1 here, while ReadULONG gives 4294967295 for the
		// same bytes.
		return ( (int) (0xff & buffer[start++])) +
		( (int) (0xff & buffer[start++]) << 8) +
		( (int) (0xff & buffer[start++]) << 16) +
		( (int) (buffer[start++] << 24));
	}
	/**
	 * Reads LONG data from the given buffer position.
	 * @param pos buffer position to read from.
	 * @return read data as int.
	 */
	public final int ReadLONG(int pos) {
		return ReadLONG(getBuffer(), start + pos);
	}

	/**
	 * Reads LONG data from the current data offset.
     * Data offset is set to the end of the read area.
	 * @return read data as int.
	 */
	public final int ReadLONG() {
		int v = ReadLONG(getBuffer(), start + offset);
		offset += SIZEOF_LONG;
		return v;
	}
	/**
	 * Writes LONG data to the given buffer position.
	 * @param data data to write.
	 * @param pos buffer position to write to.
	 * @return end of the written area.
	 */
	public final int WriteLONG(int data, int pos) {
		// The >> shift keeps the sign, but masking each byte makes the output identical to
		// WriteULONG for the same 32 bits.
		tmpBuffer[0] = (byte) (data & 0xff);
		tmpBuffer[1] = (byte) ( (data >> 8) & 0xff);
		tmpBuffer[2] = (byte) ( (data >> 16) & 0xff);
		tmpBuffer[3] = (byte) ( (data >> 24) & 0xff);
		try {
			writeAt(start + pos, tmpBuffer, 0, 4);
		} catch (ProtocolException e) {
			Logger.trace(Logger.DEBUG_MIN, e.toString() + " in WriteLONG");
			Logger.message(Logger.ERROR, "ftpProtocolExceptionError", e.toString());
		}
		return pos + SIZEOF_LONG;
	}
	/**
	 * Writes LONG data to the current offset. 
     * Data offset is set to the end of the write area.
	 * @param data data to write.
	 * @return end of the written area.
	 */
	public final int WriteLONG(int data) {
		WriteLONG(data, offset);
		offset += SIZEOF_LONG;
		return offset;
	}

	/**
	 * Reads float data from the given buffer and start position.
	 * @param Buffer buffer to read from.
	 * @param start position in the buffer.
	 * @return read data as float.
	 */
	public static final float ReadFloat(byte[] Buffer, int start) {
		// A float is stored as its IEEE 754 bit pattern in a little-endian LONG.
		return Float.intBitsToFloat(ReadLONG(Buffer, start));
	}
	/**
	 * Reads float data from the given buffer position.
	 * @param pos buffer position to read from.
	 * @return read data as float.
	 */
	public final float ReadFloat(int pos) {
		return ReadFloat(getBuffer(), start + pos);
	}
	/**
	 * Reads float data from the current offset.
     * Data offset is set to the end of the read area.
	 * @return read data as float.
	 */
	public final float ReadFloat() {
		float v = ReadFloat(getBuffer(), start + offset);
		offset += SIZEOF_LONG;
		return v;
	}
	/**
	 * Writes float data to the given buffer position.
	 * @param data data to write.
	 * @param pos position in the buffer to write to.
	 * @return end of the written area.
	 */
	public final int WriteFloat(float data, int pos) {
		// floatToIntBits writes every NaN as the single canonical NaN pattern.
		WriteLONG(Float.floatToIntBits(data), pos);
		return pos + SIZEOF_FLOAT;
	}
	/**
	 * Writes float data to the current offset.
     * Data offset is set to the end of the write area.
	 * @param data data to write.
	 * @return end of the written area.
	 */
	public final float WriteFloat(float data) {
		WriteFloat(data, offset);
		offset += SIZEOF_FLOAT;
		return offset;
	}

	/**
	 * Reads Long64 data from the given buffer and start position.
	 * @param Buffer buffer to read from.
	 * @param start offset in the buffer.
	 * @return read data as long.
	 */
	public static final long ReadLong64(byte[] Buffer, int start) {
		// Every byte is masked, and the eighth byte, shifted into bits 56-63, supplies the sign,
		// so the full signed 64-bit range comes back.
		return (long) (0xff & Buffer[start++])
		+ ((long) (0xff & Buffer[start++]) << 8)
		+ ((long) (0xff & Buffer[start++]) << 16)
		+ ((long) (0xff & Buffer[start++]) << 24)
		+ ((long) (0xff & Buffer[start++]) << 32)
		+ ((long) (0xff & Buffer[start++]) << 40)
		+ ((long) (0xff & Buffer[start++]) << 48)
		+ ((long) (0xff & Buffer[start++]) << 56);
	}
	/**
	 * Reads Long64 data from the given buffer position.
	 * @param pos buffer position to read from.
	 * @return read data as long.
	 */
	public final long ReadLong64(int pos) {
		return ReadLong64(getBuffer(), start + pos);
	}
	/**
	 * Reads Long64 data from the current offset.
     * Data offset is set to the end of the read area.
	 * @return read data as long.
	 */
	public final long ReadLong64() {
		long v = ReadLong64(getBuffer(), start + offset);
		offset += SIZEOF_LONG64;
		return v;
	}
	/**
	 * Writes Long64 data to the given buffer position.
	 * @param data data to write.
	 * @param pos buffer position to write to.
	 * @return end of the written area.
	 */
	public final int WriteLong64(long data, int pos) {
		tmpBuffer[0] = (byte) (data & 0xff);
		tmpBuffer[1] = (byte) ( (data >> 8) & 0xff);
		tmpBuffer[2] = (byte) ( (data >> 16) & 0xff);
		tmpBuffer[3] = (byte) ( (data >> 24) & 0xff);
		tmpBuffer[4] = (byte) ( (data >> 32) & 0xff);
		tmpBuffer[5] = (byte) ( (data >> 40) & 0xff);
		tmpBuffer[6] = (byte) ( (data >> 48) & 0xff);
		tmpBuffer[7] = (byte) ( (data >> 56) & 0xff);
		try {
			writeAt(start + pos, tmpBuffer, 0, 8);
		} catch (ProtocolException e) {
			Logger.trace(Logger.DEBUG_MIN, e.toString() + " in WriteLong64");
			Logger.message(Logger.ERROR, "ftpProtocolExceptionError", e.toString());
		}
		return pos + SIZEOF_LONG64;
	}
	/**
	 * Writes Long64 data to the current offset.
     * Data offset is set to the end of the written area.
	 * @param data data to write.
	 * @return end of the written area.
	 */
	public final int WriteLong64(long data) {
		WriteLong64(data, offset);
		offset += SIZEOF_LONG64;
		return offset;
	}
	/**
	 * Reads double data from the buffer.
	 * Buffer offset is not changed.
	 * @param Buffer byte buffer to read from.
	 * @param start offset in the buffer.
	 * @return read data as double.
	 */
	public static final double ReadDouble(byte[] Buffer, int start) {
		return Double.longBitsToDouble(ReadLong64(Buffer, start));
	}
	/**
	 * Reads double data from the given position.
	 * Buffer offset is not changed.
	 * @param pos position to read from.
	 * @return read data as double.
	 */
	public final double ReadDouble(int pos) {
		return ReadDouble(getBuffer(), start + pos);
	}
	/**
	 * Reads double data from the current offset.
     * Buffer offset is set to the end of the read area.
	 * @return read data as double.
	 */
	public final double ReadDouble() {
		double v = ReadDouble(getBuffer(), start + offset);
		offset += SIZEOF_DOUBLE;
		return v;
	}
	/**
	 * Writes double data to the position in the buffer.
	 * Buffer offset is not changed.
	 * @param data data to write.
	 * @param pos buffer offset to wrtie to.
	 * @return end of the written area.
	 */
	public final int WriteDouble(double data, int pos) {
		// doubleToLongBits writes every NaN as the single canonical NaN pattern, stored as a
		// little-endian Long64.
		WriteLong64(Double.doubleToLongBits(data), pos);
		return pos + SIZEOF_DOUBLE;
	}
	/**
	 * Writes double data to the current offset.
     * Buffer offset is set to the end of the writen area.
	 * @param data data to write.
	 * @return end of the written area.
	 */
	public final int WriteDouble(double data) {
		WriteDouble(data, offset);
		offset += SIZEOF_DOUBLE;
		return offset;
	}
	/**
	 * Reads SHORT data from the buffer.
	 * Buffer offset is not changed.
	 * @param Buffer byte buffer to read from.
	 * @param start offset in the buffer.
	 * @return read data as short.
	 */
	public static final short ReadSHORT(byte[] Buffer, int start) {
		// Only the low byte is masked and the high byte keeps its sign, so FF FF reads as -1 and
		// 34 12 as 0x1234.
		return (short) ( (0xff & (short) Buffer[start++]) +
		( (short) Buffer[start++] << 8));
	}
	/**
	 * Reads SHORT data from the buffer position given.
	 * Buffer offset is not changed.
	 * @param pos buffer position to read from.
	 * @return read data.
	 */
	public final short ReadSHORT(int pos) {
		return ReadSHORT(getBuffer(), start + pos);
	}
	/**
	 * Reads SHORT data from the current offset.
     * Buffer offset is set to the end of the read area.
	 * @return read data.
	 */
	public final short ReadSHORT() {
		short v = ReadSHORT(getBuffer(), start + offset);
		offset += SIZEOF_SHORT;
		return v;
	}
	/**
	 * Writes SHORT data into the given buffer position.
	 * Buffer offset is not changed.
	 * @param data data to write.
	 * @param pos buffer position to write to.
	 * @return end of the written area.
	 */
	public final int WriteSHORT(int data, int pos) {
		tmpBuffer[0] = (byte) (data & 0xff);
		tmpBuffer[1] = (byte) ( (data >> 8) & 0xff);
		try {
			writeAt(start + pos, tmpBuffer, 0, 2);
		} catch (ProtocolException e) {
			Logger.trace(Logger.DEBUG_MIN, e.toString() + " in WriteSHORT");
			Logger.message(Logger.ERROR, "ftpProtocolExceptionError", e.toString());
		}
		return pos + SIZEOF_SHORT;
	}
	/**
	 * Writes SHORT data into the current buffer offset.
     * Buffer offset is set to the end of the written area.
	 * @param data data to write.
	 * @return end of the written area.
	 */
	public final int WriteSHORT(int data) {
		WriteSHORT(data, offset);
		offset += SIZEOF_SHORT;
		return offset;
	}
	/**
	 * Reads CHAR data from the buffer.
	 * Buffer offset is not changed.
	 * @param Buffer byte buffer to read from.
	 * @param start position in the buffer.
	 * @return read data as byte.
	 */
	public static final byte ReadCHAR(byte[] Buffer, int start) {
		// The byte is returned as the signed Java byte, -128..127, unlike ReadUCHAR.
		return Buffer[start];
	}
	/**
	 * Reads CHAR data from the given position in the buffer.
	 * Buffer offset is not changed.
	 * @param pos position in the buffer to read from.
	 * @return read data as byte.
	 */
	public final byte ReadCHAR(int pos) {
		return ReadCHAR(getBuffer(), start + pos);
	}
	/**
	 * Reads CHAR data from the current buffer offset.
     * Buffer offset is set to the end of the read area.
	 * @return read data as byte.
	 */
	public final byte ReadCHAR() {
		byte v = ReadCHAR(getBuffer(), start + offset);
		offset += SIZEOF_CHAR;
		return v;
	}
	/**
	 * Writes CHAR data into the buffer.
	 * Buffer offset is not changed.
	 * @param data data to write.
	 * @param pos position in the buffer to write to.
	 * @return end of the written area.
	 */
	public final int WriteCHAR(int data, int pos) {
		// The byte cast also keeps only the low 8 bits, so WriteCHAR and WriteUCHAR store the same
		// byte for the same int.
		tmpBuffer[0] = (byte) (data);
		try {
			writeAt(start + pos, tmpBuffer, 0, 1);
		} catch (ProtocolException e) {
			Logger.trace(Logger.DEBUG_MIN, e.toString() + " in WriteCHAR");
			Logger.message(Logger.ERROR, "ftpProtocolExceptionError", e.toString());
		}
		return pos + SIZEOF_CHAR;
	}
	/**
	 * Writes CHAR data into the current offset in the buffer.
     * Buffer offset is changed.
	 * @param data data to write.
	 * @return end of the written area.
	 */
	public final int WriteCHAR(int data) {
		WriteCHAR(data, offset);
		offset += SIZEOF_CHAR;
		return offset;
	}

	/**
	 * Reads ASCIIZ string from the buffer.
	 * Buffer offset is not changed.
	 * @param buffer buffer to read from.
	 * @param start position in the buffer.
	 * @return read string.
	 */
	public static final String ReadASCIIZ(byte[] buffer, int start) {
		// The string runs to the first zero byte. Without one, the scan walks off the end of the
		// array and throws ArrayIndexOutOfBoundsException.
		int pos = start;
		int size = 0;
		// The first pass only counts the bytes, to size the char array; the second pass copies
		// them.
		while (buffer[pos] != 0) {
			pos++;
			size++;
		}
		String tmp;
		// An empty string still takes one byte, its terminator.
		if (size > 0) {
			char[] namebuff = new char[size];
			pos = start;
			size = 0;
			while (buffer[pos] != 0) {
				// Each byte becomes one char, and no character set decoding is done.
				namebuff[size] = (char) buffer[pos];
				size++;
				pos++;
			}
			tmp = new String(namebuff);
		} else {
			tmp = "";
		}
		return tmp;
	}
	/**
	 * Reads an ASCIIZ string from the buffer starting from the given offset.
	 * Buffer offset is not changed.
	 * @param pos offset in the buffer to read from.
	 * @return read string.
	 */
	public final String ReadASCIIZ(int pos) {
		return ReadASCIIZ(getBuffer(), start + pos);
	}
	/**
	 * Reads an ASCIIZ string from the buffer starting from the current offset.
     * The buffer offset is set to end of the read area.
	 * @return read string.
	 */
	public final String ReadASCIIZ() {
		int pos = offset + start;
		String tmp;
		int size = 0;
		while (getBuffer()[pos] != 0) {
			pos++;
			size++;
		}
		if (size > 0) {
			char[] namebuff = new char[size];
			pos = offset + start;
			size = 0;
			while (getBuffer()[pos] != 0) {
				namebuff[size] = (char) getBuffer()[pos];
				size++;
				pos++;
			}
			tmp = new String(namebuff);
			// Advance past the characters and the terminator. "AB" stored as 41 42 00 moves the
			// offset by 3.
			offset += size + 1;
		} else {
			tmp = "";
			// skip the terminating zero of the empty string
			offset += 1;
		}
		return tmp;
	}
	/**
	 * Writes an ASCIIZ string into the buffer.
	 * Buffer offset is not changed.
	 * @param data string to write.
	 * @param pos offset in the buffer to write to.
	 * @return end of the written area.
	 */
	public final int WriteASCIIZ(String data, int pos) {
		// A null string throws NullPointerException here.
		int size = data.length();
		byte[] str = new byte[size + 1];
		for (int i = 0; i < size; i++)
			str[i] = (byte) data.charAt(i);
		str[size] = 0;
		try {
			writeAt(start + pos, str, 0, size + 1);
		} catch (ProtocolException e) {
			Logger.trace(Logger.DEBUG_MIN, e.toString() + " in WriteASCIIZ");
			Logger.message(Logger.ERROR, "ftpProtocolExceptionError", e.toString());
		}
		return pos + size + 1;
	}
	/**
	 * Writes an ASCIIZ string into the buffer.
     * Buffer offset is set to the end of the written area.
	 * @param data string to write.
	 * @return end of the written area.
	 */
	public final int WriteASCIIZ(String data) {
		int size = data.length();
		byte[] str = new byte[size + 1];
		for (int i = 0; i < size; i++)
			str[i] = (byte) data.charAt(i);
		str[size] = 0;
		try {
			writeAt(start + offset, str, 0, size + 1);
		} catch (ProtocolException e) {
			Logger.trace(Logger.DEBUG_MIN, e.toString() + " in WriteASCIIZ");
			Logger.message(Logger.ERROR, "ftpProtocolExceptionError", e.toString());
		}
		// The offset moves by length + 1 even if writeAt failed.
		offset += size + 1;
		return offset;
	}
	/**
	 * Gets the data size of the given ASCIIZ string as in buffer.
	 * @param data string to get size of.
	 * @return data size as in buffer.
	 */
	public final static int GetASCIIZLength(String data) {
		// This matches what WriteASCIIZ writes: one byte per char plus the terminator, so "AB"
		// needs 3.
		return data.length() + 1;
	}

	/**
	 * Reads compressed Unicode string from buffer.
	 * Buffer offset is not changed.
	 * @param buffer byte buffer to read from.
	 * @param start offset in the buffer.
	 * @return read string.
	 */
	public static final String ReadCompUnicode(byte[] buffer, int start) {
		return CompUnicodeString.readString(buffer, start);
	}
	/**
	 * Reads compressed Unicode string from the buffer starting from the pos given.
	 * Buffer offset is not changed.
	 * @param pos offset in the buffer.
	 * @return read string.
	 */
	public final String ReadCompUnicode(int pos) {
		return CompUnicodeString.readString(getBuffer(), start + pos);
	}
	/**
	 * Reads compressed Unicode string from the buffer starting from the current offset.
     * Buffer offset is set to the end of the read area.
	 * @return read string.
	 */
	public final String ReadCompUnicode() {
		// The offset is advanced by scanning to the first zero byte from here, not by what
		// readString consumed. The encoding must end at its first zero byte for the two to agree.
		int pos = offset + start;
		int size = 0;
		while (getBuffer()[pos] != 0) {
			pos++;
			size++;
		}
		String result = CompUnicodeString.readString(getBuffer(), offset + start);
		// The + 1 skips the zero byte itself.
		offset += size + 1;
		return result;
	}
	/**
	 * Skips compressed Unicode string from the buffer starting from the given pos.
     * Buffer offset is not changed.
	 * @param start offset in the buffer to start skiping from.
	 * @return end of the skipped area.
	 */
	public final static int SkipCompUnicode(byte[] buffer, int start) {
		// This returns the array index just past the first zero byte at or after start. The array
		// is indexed directly, without any object's start.
		int pos = start;
		while (buffer[pos] != 0) {
			pos++;
		}
		pos++;
		return pos;
	}
	/**
	 * Writes a compressed Unicode string into the given offset in the buffer.
     * Buffer offset is not changed.
	 * @param buffer byte buffer to write to.
	 * @param data data to write.
	 * @param start position in the buffer to write to.
	 * @return end of the written area.
	 */
	public static final int WriteCompUnicode(byte[] buffer, String data, int start) {
		// The bytes go straight into the given array. The returned end is whatever writeString
		// reports.
		return CompUnicodeString.writeString(data, buffer, start);
	}
	/**
	 * Writes a compressed Unicode string into the given offset in the object buffer.
     * Buffer offset is not changed.
	 * @param data data to write.
	 * @param pos offset in the buffer to write to.
	 * @return end of the written area.
	 */
	public final int WriteCompUnicode(String data, int pos) {
		// The string is encoded into a scratch array of GetCompUnicodeLength bytes, then copied
		// with a single writeAt.
		int size = GetCompUnicodeLength(data);
		byte[] tmp = new byte[size];
		int end = CompUnicodeString.writeString(data, tmp, 0);
		try {
			writeAt(start + pos, tmp, 0, size);
		} catch (ProtocolException e) {
			Logger.trace(Logger.DEBUG_MIN, e.toString() + " in WriteCompUnicode");
			Logger.message(Logger.ERROR, "ftpProtocolExceptionError", e.toString());
		}
		// The end comes from what writeString reported, and is relative to start like pos.
		return pos + end;
	}
	/**
	 * Writes a compressed Unicode string into the current offset.
     * Buffer offset is changed.
	 * @param data data to write.
	 * @return end of the written area.
	 */
	public final int WriteCompUnicode(String data) {
		// The returned end becomes the new offset.
		offset = WriteCompUnicode(data, offset);
		return offset;
	}
	/**
	 * Gets compressed Unicode string length in the buffer.
	 * @param data string to get length of.
	 * @return length of the compressed string as in the buffer.
	 */
	public final static int GetCompUnicodeLength(String data) {
		return CompUnicodeString.GetEncodedLength(data);
	}
	/**
	 * Reads CHARArray from the given buffer and offset.
	 * Buffer offset is not changed.
	 * @param buffer buffer to read from.
	 * @param offset offset in the buffer to start reading from.
	 * @param size size of the read array.
	 * @return read array of bytes.
	 */
	public final static byte[] ReadCHARArray(byte[] buffer, int offset, int size) {
		int pos = offset;
		byte[] data = new byte[size];
		// System.arraycopy throws IndexOutOfBoundsException if the range runs past the array end.
		// A negative size fails earlier with NegativeArraySizeException.
		System.arraycopy(buffer, pos, data, 0, size);
		return data;
	}
	/**
	 * Reads size bytes from the given position in the buffer.
	 * Buffer offset is not changed.
	 * @param pos position in the buffer to read from.
	 * @param size number of bytes to read.
	 * @return read array of bytes.
	 */
	public final byte[] ReadCHARArray(int pos, int size) {
		// Make pos an array index. Callers pass it relative to start.
		pos += start;
		byte[] result = new byte[size];
		System.arraycopy(getBuffer(), pos, result, 0, size);
		return result;
	}
	/**
	 * Reads size bytes from the current offset in the buffer.
     * Buffer offset is changed.
	 * @param size number of bytes to read.
	 * @return read array of bytes.
	 */
	public final byte[] ReadCHARArray(int size) {
		// This calls the (pos, size) overload, which adds start, so offset is passed still
		// relative.
		byte[] result = ReadCHARArray(offset, size);
		offset += SIZEOF_CHAR * size;
		return result;
	}
	/**
	 * Writes array of bytes into pos position in the buffer.
     * Buffer offset is not changed.
	 * @param buffer array of bytes to write.
	 * @param pos position in the buffer.
	 * @return end of the written area.
	 */
	public final int WriteCHARArray(byte[] buffer, int pos) {
		try {
			writeAt(start + pos, buffer, 0, buffer.length);
		} catch (ProtocolException e) {
			Logger.trace(Logger.DEBUG_MIN, e.toString() + " in WriteCHARArray");
			Logger.message(Logger.ERROR, "ftpProtocolExceptionError", e.toString());
		}
		// The position advances by the whole array length even if writeAt failed.
		pos += SIZEOF_CHAR * buffer.length;
		return pos;
	}
	/**
	 * Writes array of bytes into the current offset in the buffer.
     * Buffer offset is changed.
	 * @param buffer array of bytes to write.
	 * @return end of the written area.
	 */
	public final int WriteCHARArray(byte[] buffer) {
		offset = WriteCHARArray(buffer, offset);
		return offset;
	}
	/**
	 * Writes array of bytes into the current offset in the buffer.
     * Buffer offset is changed.
	 * @param buffer array of bytes to write.
	 * @param start position in the data array.
	 * @param len lentgh of data to write.
	 * @return end of the written area.
	 */
	public final int WriteCHARArray(byte[] buffer, int start, int len) {
		try {
			// The parameter start indexes the source array and hides the field, so this.start is
			// used for the destination.
			writeAt(offset + this.start, buffer, start, len);
		} catch (ProtocolException e) {
			Logger.trace(Logger.DEBUG_MIN, e.toString() + " in WriteCHARArray");
			Logger.message(Logger.ERROR, "ftpProtocolExceptionError", e.toString());
		}
		offset += SIZEOF_CHAR * len;
		return offset;
	}
	/**
	 * Reads an array of UCHAR data from the given offset and of size size.
	 * Buffer offset is not changed.
	 * @param buffer byte buffer to read from.
	 * @param offset offset in the buffer to start from.
	 * @param size number of items to read.
	 * @return read integer array.
	 */
	public final static int[] ReadUCHARArray(byte[] buffer, int offset, int size) {
		int pos = offset;
		int[] data = new int[size];
		for (int i = 0; i < size; i++) {
			data[i] = (int) (0xff & buffer[pos]);
			pos++;
		}
		return data;
	}
	/**
	 * Reads an array of UCHAR data from the given position in the buffer.
	 * Buffer offset is not changed.
	 * @param pos position in the soure data buffer.
	 * @param size array size.
	 * @return read array of integers.
	 */
	public final int[] ReadUCHARArray(int pos, int size) {
		pos += start;
		int[] result = new int[size];
		for (int i = 0; i < size; i++) {
			result[i] = (int) (0xff & getBuffer()[pos]);
			pos++;
		}
		return result;
	}
	/**
	 * Reads an array of UCHAR data from the cuttent offset in the buffer.
     * Buffer offset is changed.
	 * @param size number of items to read.
	 * @return read integer array.
	 */
	public final int[] ReadUCHARArray(int size) {
		int[] result = ReadUCHARArray(offset, size);
		offset += SIZEOF_UCHAR * size;
		return result;
	}
	/**
	 * Writes an array of integers into the buffer.
     * Buffer offset is not changed.
	 * @param data array of int to write.
	 * @param pos offset to write to.
	 * @return end of the written area.
	 */
	public final int WriteUCHARArray(int[] data, int pos) {
		// Each element gets its own writeAt. A failed element is logged and the loop goes on, so
		// the result is pos + data.length either way. The other array writers behave the same.
		for (int i = 0; i < data.length; i++) {
			tmpBuffer[0] = (byte) (data[i] & 0xff);
			try {
				writeAt(start + pos + SIZEOF_UCHAR * i, tmpBuffer, 0, 1);
			} catch (ProtocolException e) {
				Logger.trace(Logger.DEBUG_MIN, e.toString() + " in WriteUCHARArray");
				Logger.message(Logger.ERROR, "ftpProtocolExceptionError", e.toString());
			}
		}
		pos += SIZEOF_UCHAR * data.length;
		return pos;
	}
	/**
	 * Writes an array of integers into the current offset in the buffer.
     * Buffer offset is changed.
	 * @param data array of int to write.
	 * @return end of the written area.
	 */
	public final int WriteUCHARArray(int[] data) {
		offset = WriteUCHARArray(data, offset);
		return offset;
	}

	/**
	 * Reads an array of USHORT data fomr the given buffer and offset.
     * Buffer offset is not changed.
	 * @param buffer buffer to read from.
	 * @param offset offset in the buffer.
	 * @param size number of items to read.
	 * @return read integer array.
	 */
	public final static int[] ReadUSHORTArray(byte[] buffer, int offset, int size) {
		int pos = offset;
		int[] data = new int[size];
		for (int i = 0; i < size; i++) {
			// Elements are 2 bytes apart, each read unsigned and little-endian.
			data[i] = ( (int) (0xff & buffer[pos])) +
			( (int) (0xff & buffer[pos + 1]) << 8);
			pos += 2;
		}
		return data;
	}
	/**
	 * Reads an array of USHORT data from the given position in the source buffer.
     * Buffer offset is not changed.
	 * @param pos position in the soure data buffer.
	 * @param size array size.
	 * @return read array of integers.
	 */
	public final int[] ReadUSHORTArray(int pos, int size) {
		pos += start;
		int[] result = new int[size];
		for (int i = 0; i < size; i++) {
			result[i] = ( (int) (0xff & getBuffer()[pos])) +
			( (int) (0xff & getBuffer()[pos + 1]) << 8);
			pos += 2;
		}
		return result;
	}
	/**
	 * Reads an array of USHORT data from the buffer starting from the current offset.
     * Buffer offset, changed.
	 * @param size number of items to read.
	 * @return read array of integers.
	 */
	public final int[] ReadUSHORTArray(int size) {
		int[] result = ReadUSHORTArray(offset, size);
		offset += SIZEOF_USHORT * size;
		return result;
	}
	/**
	 * Writes an array of USHORT data into the pos position of the buffer.
     * Buffer offset is not changed.
	 * @param data array of integers to write.
	 * @param pos position in the buffer.
	 * @return end of the written area.
	 */
	public final int WriteUSHORTArray(int[] data, int pos) {
		// Each element goes to start + pos + 2 * i, low byte first, and only its low 16 bits are
		// kept.
		for (int i = 0; i < data.length; i++) {
			tmpBuffer[0] = (byte) (data[i] & 0xff);
			tmpBuffer[1] = (byte) ( (data[i] >> 8) & 0xff);
			try {
				writeAt(pos + start + i * SIZEOF_USHORT, tmpBuffer, 0, 2);
			} catch (ProtocolException e) {
				Logger.trace(Logger.DEBUG_MIN, e.toString() + " in WriteUSHORTArray");
				Logger.message(Logger.ERROR, "ftpProtocolExceptionError", e.toString());
			}
		}
		pos += SIZEOF_USHORT * data.length;
		return pos;
	}
	/**
	 * Writes an array of USHORT data into the offset position of the buffer.
     * Buffer offset is set to the end of written area.
	 * @param data array of integers to write.
	 * @return end of written area.
	 */
	public final int WriteUSHORTArray(int[] data) {
		offset = WriteUSHORTArray(data, offset);
		return offset;
	}

	/**
	 * Reads an array of unicode characters from the given source buffer and offset.
	 * Buffer offset is not changed.
	 * @param buffer buffer to read from.
	 * @param offset offset in the buffer.
	 * @param size number of items to read.
	 * @return read array of characters.
	 */
	public final static char[] ReadUnicodeArray(byte[] buffer, int offset, int size) {
		int pos = offset;
		char[] data = new char[size];
		for (int i = 0; i < size; i++) {
			// Each 2-byte element becomes one UTF-16 code unit.
			data[i] = (char) ( (int) (0xff & buffer[pos]) +
			( (int) (0xff & buffer[pos + 1]) << 8));
			pos += 2;
		}
		return data;
	}
	/**
	 * Reads an array of unicode characters from the given source buffer position.
     * Buffer offset is not changed.
	 * @param pos position in the soure data buffer.
	 * @param size array size.
	 * @return read array of characters.
	 */
	public final char[] ReadUnicodeArray(int pos, int size) {
		pos += start;
		char[] result = new char[size];
		for (int i = 0; i < size; i++) {
			result[i] = (char) ( (int) (0xff & getBuffer()[pos]) +
			( (int) (0xff & getBuffer()[pos + 1]) << 8));
			pos += 2;
		}
		return result;
	}
	/**
	 * Reads an array of unicode characters from the buffer starting from the current offset.
     * Buffer offset is changed.
	 * @param size number of items to read.
	 * @return read array of characters.
	 */
	public final char[] ReadUnicodeArray(int size) {
		char[] result = ReadUnicodeArray(offset, size);
		offset += SIZEOF_UNICODE * size;
		return result;
	}
	/**
	 * Writes an array of characters to the given buffer position.
     * Buffer offset is not changed.
	 * @param data characters to write.
	 * @param pos buffer position to write to.
	 * @return end of written area.
	 */
	public final int WriteUnicodeArray(char[] data, int pos) {
		for (int i = 0; i < data.length; i++) {
			tmpBuffer[0] = (byte) (data[i] & 0xff);
			tmpBuffer[1] = (byte) ( (data[i] >> 8) & 0xff);
			try {
				writeAt(pos + start + i * SIZEOF_UNICODE, tmpBuffer, 0, 2);
			} catch (ProtocolException e) {
				Logger.trace(Logger.DEBUG_MIN, e.toString() + " in WriteUnicodeArray");
				Logger.message(Logger.ERROR, "ftpProtocolExceptionError", e.toString());
			}
		}
		pos += SIZEOF_UNICODE * data.length;
		return pos;
	}
	/**
	 * Writes an array of characters into the current offset position.
     * Buffer offset is changed.
	 * @param data characters to write.
	 * @return end of written area.
	 */
	public final int WriteUnicodeArray(char[] data) {
		offset = WriteUnicodeArray(data, offset);
		return offset;
	}

	/**
	 * Reads an array of SHORT data fomr the given buffer and offset.
     * Buffer offset is not changed.
	 * @param buffer buffer to read from.
	 * @param offset offset in the buffer.
	 * @param size number of items to read.
	 * @return read short array.
	 */
	public final static short[] ReadSHORTArray(byte[] buffer, int offset, int size) {
		int pos = offset;
		short[] data = new short[size];
		for (int i = 0; i < size; i++) {
			// As in ReadSHORT, the unmasked high byte makes each element signed.
			data[i] = (short) ( (0xff & (short) buffer[pos]) +
			( (short) buffer[pos + 1] << 8));
			pos += 2;
		}
		return data;
	}
	/**
	 * Reads an array of SHORT data from the given position in the source buffer.
     * Buffer offset is not changed.
	 * @param pos position in the soure data buffer.
	 * @param size array size.
	 * @return read array of shorts.
	 */
	public final short[] ReadSHORTArray(int pos, int size) {
		pos += start;
		short[] result = new short[size];
		for (int i = 0; i < size; i++) {
			result[i] = (short) ( (0xff & (short) getBuffer()[pos]) + ( (short) getBuffer()[pos + 1] << 8));
			pos += 2;
		}
		return result;
	}
	/**
	 * Reads an array of SHORT data from the buffer starting from the current offset.
     * Buffer offset is changed.
	 * @param size number of items to read.
	 * @return read array of shorts.
	 */
	public final short[] ReadSHORTArray(int size) {
		short[] result = ReadSHORTArray(offset, size);
		offset += SIZEOF_SHORT * size;
		return result;
	}
	/**
	 * Writes an array of SHORT data into the buffer starting at the given position.
     * Buffer offset is not changed.
	 * @param data array of shorts to write.
	 * @param pos position in the buffer to write to.
	 * @return end of the written area.
	 */
	public final int WriteSHORTArray(short[] data, int pos) {
		for (int i = 0; i < data.length; i++) {
			short tmp = data[i];
			tmpBuffer[0] = (byte) (tmp & 0xff);
			tmpBuffer[1] = (byte) ( (tmp >> 8) & 0xff);
			try {
				writeAt(pos + start + i * SIZEOF_SHORT, tmpBuffer, 0, 2);
			} catch (ProtocolException e) {
				Logger.trace(Logger.DEBUG_MIN, e.toString() + " in WriteSHORTArray");
				Logger.message(Logger.ERROR, "ftpProtocolExceptionError", e.toString());
			}
		}
		pos += SIZEOF_SHORT * data.length;
		return pos;
	}
	/**
	 * Writes an array of SHORT data into the buffer starting at the current offset.
     * Buffer offset is changed.
	 * @param data array of shorts to write.
	 * @return end of the written area.
	 */
	public final int WriteSHORTArray(short[] data) {
		offset = WriteSHORTArray(data, offset);
		return offset;
	}

	/**
	 * Reads an array of ULONG data fomr the given buffer and offset.
     * Buffer offset is not changed.
	 * @param buffer buffer to read from.
	 * @param offset offset in the buffer.
	 * @param size number of items to read.
	 * @return read long array.
	 */
	public final static long[] ReadULONGArray(byte[] buffer, int offset, int size) {
		int pos = offset;
		long[] data = new long[size];
		for (int i = 0; i < size; i++) {
			// Elements are 4 bytes apart, each read unsigned in 0..4294967295.
			data[i] = ( (long) (0xff & buffer[pos])) +
			( (long) (0xff & buffer[pos + 1]) << 8) +
			( (long) (0xff & buffer[pos + 2]) << 16) +
			( (long) (0xff & buffer[pos + 3]) << 24);
			pos += 4;
		}
		return data;
	}
	/**
	 * Reads an array of ULONG data from the given position in the source buffer.
     * Buffer offset is not changed.
	 * @param pos position in the soure data buffer.
	 * @param size array size.
	 * @return read array of longs.
	 */
	public final long[] ReadULONGArray(int pos, int size) {
		pos += start;
		byte[] buffer = getBuffer();
		long[] result = new long[size];
		for (int i = 0; i < size; i++) {
			result[i] = ( (long) (0xff & buffer[pos])) +
			( (long) (0xff & buffer[pos + 1]) << 8) +
			( (long) (0xff & buffer[pos + 2]) << 16) +
			( (long) (0xff & buffer[pos + 3]) << 24);
			pos += 4;
		}
		return result;
	}
	/**
	 * Reads an array of ULONG data from the buffer starting from the current offset.
     * Buffer offset is changed.
	 * @param size number of items to read.
	 * @return read array of longs.
	 */
	public final long[] ReadULONGArray(int size) {
		long[] result = ReadULONGArray(offset, size);
		offset += SIZEOF_ULONG * size;
		return result;
	}
	/**
	 * Writes an array of ULONG data into the buffer starting at the given position.
     * Buffer offset is not changed.
	 * @param data array of longs to write.
	 * @param pos position in the buffer to write to.
	 * @return end of the written area.
	 */
	public final int WriteULONGArray(long[] data, int pos) {
		for (int i = 0; i < data.length; i++) {
			long tmp = data[i];
			tmpBuffer[0] = (byte) (tmp & 0xff);
			tmpBuffer[1] = (byte) ( (tmp >> 8) & 0xff);
			tmpBuffer[2] = (byte) ( (tmp >> 16) & 0xff);
			tmpBuffer[3] = (byte) ( (tmp >> 24) & 0xff);
			try {
				writeAt(pos + start + i * SIZEOF_ULONG, tmpBuffer, 0, 4);
			} catch (ProtocolException e) {
				Logger.trace(Logger.DEBUG_MIN, e.toString() + " in WriteULONGArray");
				Logger.message(Logger.ERROR, "ftpProtocolExceptionError", e.toString());
			}
		}
		pos += SIZEOF_ULONG * data.length;
		return pos;
	}
	/**
	 * Writes an array of ULONG data into the buffer starting at the current offset.
     * Buffer offset is changed.
	 * @param data array of longs to write.
	 * @return end of the written area.
	 */
	public final int WriteULONGArray(long[] data) {
		offset = WriteULONGArray(data, offset);
		return offset;
	}

	/**
	 * Reads an array of LONG data fomr the given buffer and offset.
     * Buffer offset is not changed.
	 * @param buffer buffer to read from.
	 * @param offset offset in the buffer.
	 * @param size number of items to read.
	 * @return read integer array.
	 */
	public final static int[] ReadLONGArray(byte[] buffer, int offset, int size) {
		int pos = offset;
		int[] data = new int[size];
		for (int i = 0; i < size; i++) {
			// As in ReadLONG, the unmasked top byte makes each element signed.
			data[i] = ( (int) (0xff & buffer[pos])) +
			( (int) (0xff & buffer[pos + 1]) << 8) +
			( (int) (0xff & buffer[pos + 2]) << 16) +
			( (int) (buffer[pos + 3]) << 24);
			pos += 4;
		}
		return data;
	}
	/**
	 * Reads an array of LONG data from the given position in the source buffer.
     * Buffer offset is not changed.
	 * @param pos position in the soure data buffer.
	 * @param size array size.
	 * @return read array of integers.
	 */
	public final int[] ReadLONGArray(int pos, int size) {
		pos += start;
		byte[] buffer = getBuffer();
		int[] result = new int[size];
		for (int i = 0; i < size; i++) {
			result[i] = ( (int) (0xff & buffer[pos])) +
			( (int) (0xff & buffer[pos + 1]) << 8) +
			( (int) (0xff & buffer[pos + 2]) << 16) +
			( (int) (buffer[pos + 3]) << 24);
			pos += 4;
		}
		return result;
	}
	/**
	 * Reads an array of LONG data from the buffer starting from the current offset.
     * Buffer offset is changed.
	 * @param size number of items to read.
	 * @return read array of integers.
	 */
	public final int[] ReadLONGArray(int size) {
		int[] result = ReadLONGArray(offset, size);
		// SIZEOF_ULONG and SIZEOF_LONG are both 4, so the offset moves 4 bytes per element.
		offset += SIZEOF_ULONG * size;
		return result;
	}
	/**
	 * Writes an array of LONG data into the buffer starting at the given position.
     * Buffer offset is not changed.
	 * @param data array of integers to write.
	 * @param pos position in the buffer to write to.
	 * @return end of the written area.
	 */
	public final int WriteLONGArray(int[] data, int pos) {
		for (int i = 0; i < data.length; i++) {
			int tmp = data[i];
			tmpBuffer[0] = (byte) (tmp & 0xff);
			tmpBuffer[1] = (byte) ( (tmp >> 8) & 0xff);
			tmpBuffer[2] = (byte) ( (tmp >> 16) & 0xff);
			tmpBuffer[3] = (byte) ( (tmp >> 24) & 0xff);
			try {
				writeAt(pos + start + i * SIZEOF_ULONG, tmpBuffer, 0, 4);
			} catch (ProtocolException e) {
				Logger.trace(Logger.DEBUG_MIN, e.toString() + " in WriteULONGArray");
				Logger.message(Logger.ERROR, "ftpProtocolExceptionError", e.toString());
			}
		}
		pos += SIZEOF_ULONG * data.length;
		return pos;
	}
	/**
	 * Writes an array of integer data into the buffer starting at the current offset.
     * Buffer offset is changed.
	 * @param data array of integers to write.
	 * @return end of the written area.
	 */
	public final int WriteLONGArray(int[] data) {
		offset = WriteLONGArray(data, offset);
		return offset;
	}

	/**
	 * Reads Long64 data fomr the given buffer and offset.
     * Buffer offset is not changed.
	 * @param buffer buffer to read from.
	 * @param offset offset in the buffer.
	 * @param size number of items to read.
	 * @return read long array.
	 */
	public final static long[] ReadLong64Array(byte[] buffer, int offset, int size) {
		int pos = offset;
		long[] data = new long[size];
		for (int i = 0; i < size; i++) {
			data[i] = ( (long) (0xff & buffer[pos])) +
			( (long) (0xff & buffer[pos + 1]) << 8) +
			( (long) (0xff & buffer[pos + 2]) << 16) +
			( (long) (0xff & buffer[pos + 3]) << 24) +
			( (long) (0xff & buffer[pos + 4]) << 32) +
			( (long) (0xff & buffer[pos + 5]) << 40) +
			( (long) (0xff & buffer[pos + 6]) << 48) +
			( (long) (0xff & buffer[pos + 7]) << 56);
			pos += 8;
		}
		return data;
	}
	/**
	 * Reads an array of Long64 data from the given position in the source buffer.
     * Buffer offset is not changed.
	 * @param pos position in the soure data buffer.
	 * @param size array size.
	 * @return read array of longs.
	 */
	public final long[] ReadLong64Array(int pos, int size) {
		// pos is made an array index before the static reader is called.
		return ReadLong64Array(getBuffer(), pos + start, size);
	}
	/**
	 * Reads an array of Long64 data from the buffer starting from the current offset.
     * Buffer offset is changed.
	 * @param size number of items to read.
	 * @return read array of longs.
	 */
	public final long[] ReadLong64Array(int size) {
		long[] result = ReadLong64Array(getBuffer(), start + offset, size);
		offset += SIZEOF_LONG64 * size;
		return result;
	}
	/**
	 * Writes an array of Long64 data into the buffer starting at the given position.
     * Buffer offset is not changed.
	 * @param data array of longs to write.
	 * @param pos position in the buffer to write to.
	 * @return end of the written area.
	 */
	public final int WriteLong64Array(long[] data, int pos) {
		for (int i = 0; i < data.length; i++) {
			long tmp = data[i];
			tmpBuffer[0] = (byte) (tmp & 0xff);
			tmpBuffer[1] = (byte) ( (tmp >> 8) & 0xff);
			tmpBuffer[2] = (byte) ( (tmp >> 16) & 0xff);
			tmpBuffer[3] = (byte) ( (tmp >> 24) & 0xff);
			tmpBuffer[4] = (byte) ( (tmp >> 32) & 0xff);
			tmpBuffer[5] = (byte) ( (tmp >> 40) & 0xff);
			tmpBuffer[6] = (byte) ( (tmp >> 48) & 0xff);
			tmpBuffer[7] = (byte) ( (tmp >> 56) & 0xff);
			try {
				writeAt(start + pos + i * SIZEOF_LONG64, tmpBuffer, 0, 8);
			} catch (ProtocolException e) {
				Logger.trace(Logger.DEBUG_MIN, e.toString() + " in WriteLONG64Array");
				Logger.message(Logger.ERROR, "ftpProtocolExceptionError", e.toString());
			}
		}
		pos += SIZEOF_LONG64 * data.length;
		return pos;
	}
	/**
	 * Writes an array of Long64 data into the buffer starting at the current offset.
     * Buffer offset is changed.
	 * @param data array of longs to write.
	 * @return end of the written area.
	 */
	public final int WriteLong64Array(long[] data) {
		offset = WriteLong64Array(data, offset);
		return offset;
	}

	/**
	 * Reads an array of float data fomr the given buffer and offset.
     * Buffer offset is not changed.
	 * @param buffer buffer to read from.
	 * @param offset offset in the buffer.
	 * @param size number of items to read.
	 * @return read float array.
	 */
	public final static float[] ReadFloatArray(byte[] buffer, int offset, int size) {
		int pos = offset;
		float[] data = new float[size];
		for (int i = 0; i < size; i++) {
			// Each element is read like ReadLONG, then reinterpreted as IEEE 754 float bits.
			int tmp = ( (int) (0xff & buffer[pos])) +
			( (int) (0xff & buffer[pos + 1]) << 8) +
			( (int) (0xff & buffer[pos + 2]) << 16) +
			( (int) (buffer[pos + 3]) << 24);
			data[i] = Float.intBitsToFloat(tmp);
			pos += 4;
		}
		return data;
	}
	/**
	 * Reads an array of float data from the given position in the source buffer.
     * Buffer offset is not changed.
	 * @param pos position in the soure data buffer.
	 * @param size array size.
	 * @return read array of floats.
	 */
	public final float[] ReadFloatArray(int pos, int size) {
		pos += start;
		byte[] buffer = getBuffer();
		float[] result = new float[size];
		for (int i = 0; i < size; i++) {
			int tmp = ( (int) (0xff & buffer[pos])) +
			( (int) (0xff & buffer[pos + 1]) << 8) +
			( (int) (0xff & buffer[pos + 2]) << 16) +
			( (int) (buffer[pos + 3]) << 24);
			result[i] = Float.intBitsToFloat(tmp);
			pos += 4;
		}
		return result;
	}
	/**
	 * Reads an array of float data from the buffer starting from the current offset.
     * Buffer offset is changed.
	 * @param size number of items to read.
	 * @return read array of floats.
	 */
	public final float[] ReadFloatArray(int size) {
		float[] result = ReadFloatArray(offset, size);
		offset += SIZEOF_LONG * size;
		return result;
	}
	/**
	 * Writes an array of Float data into the buffer starting at the given position.
     * Buffer offset is not changed.
	 * @param data array of floats to write.
	 * @param pos position in the buffer to write to.
	 * @return end of the written area.
	 */
	public final int WriteFloatArray(float[] data, int pos) {
		for (int i = 0; i < data.length; i++) {
			int tmp = Float.floatToIntBits(data[i]);
			tmpBuffer[0] = (byte) (tmp & 0xff);
			tmpBuffer[1] = (byte) ( (tmp >> 8) & 0xff);
			tmpBuffer[2] = (byte) ( (tmp >> 16) & 0xff);
			tmpBuffer[3] = (byte) ( (tmp >> 24) & 0xff);
			try {
				// SIZEOF_LONG equals SIZEOF_FLOAT, 4, so the elements are packed back to back.
				writeAt(pos + start + i * SIZEOF_LONG, tmpBuffer, 0, 4);
			} catch (ProtocolException e) {
				Logger.trace(Logger.DEBUG_MIN, e.toString() + " in WriteFloatArray");
				Logger.message(Logger.ERROR, "ftpProtocolExceptionError", e.toString());
			}
		}
		pos += SIZEOF_FLOAT * data.length;
		return pos;
	}
	/**
	 * Writes an array of Float data into the buffer starting at the current offset.
     * Buffer offset is changed.
	 * @param data array of floats to write.
	 * @return end of the written area.
	 */
	public final int WriteFloatArray(float[] data) {
		offset = WriteFloatArray(data, offset);
		return offset;
	}

	/**
	 * Reads an array of double data from the given buffer and offset.
     * Buffer offset is not changed.
	 * @param buffer buffer to read from.
	 * @param offset offset in the buffer.
	 * @param size number of items to read.
	 * @return read double array.
	 */
	public final static double[] ReadDoubleArray(byte[] buffer, int offset, int size) {
		int pos = offset;
		double[] data = new double[size];
		for (int i = 0; i < size; i++) {
			// Each element is read like ReadLong64, then reinterpreted as IEEE 754 double bits.
			long tmp = (long) (0xff & buffer[pos]) +
			( (long) (0xff & buffer[pos + 1]) << 8) +
			( (long) (0xff & buffer[pos + 2]) << 16) +
			( (long) (0xff & buffer[pos + 3]) << 24) +
			( (long) (0xff & buffer[pos + 4]) << 32) +
			( (long) (0xff & buffer[pos + 5]) << 40) +
			( (long) (0xff & buffer[pos + 6]) << 48) +
			( (long) (0xff & buffer[pos + 7]) << 56);
			data[i] = Double.longBitsToDouble(tmp);
			pos += 8;
		}
		return data;
	}
	/**
	 * Reads an array of double data from the given position in the source buffer.
     * Buffer offset is not changed.
	 * @param pos position in the soure data buffer.
	 * @param size array size.
	 * @return read array of double.
	 */
	public final double[] ReadDoubleArray(int pos, int size) {
		return ReadDoubleArray(getBuffer(), pos + start, size);
	}
	/**
	 * Reads an array of double data from the buffer starting from the current offset.
     * Buffer offset is changed.
	 * @param size number of items to read.
	 * @return read array of doubles.
	 */
	public final double[] ReadDoubleArray(int size) {
		double[] result = ReadDoubleArray(getBuffer(), start + offset, size);
		offset += SIZEOF_DOUBLE * size;
		return result;
	}
	/**
	 * Writes an array of double data into the buffer starting at the gife position.
     * Buffer offset is not changed.
	 * @param data array of doubles to write.
	 * @param pos position in the buffer to write to.
	 * @return end of the written area.
	 */
	public final int WriteDoubleArray(double[] data, int pos) {
		for (int i = 0; i < data.length; i++) {
			// Every NaN in the array is written as the canonical NaN pattern.
			long tmp = Double.doubleToLongBits(data[i]);
			tmpBuffer[0] = (byte) (tmp & 0xff);
			tmpBuffer[1] = (byte) ( (tmp >> 8) & 0xff);
			tmpBuffer[2] = (byte) ( (tmp >> 16) & 0xff);
			tmpBuffer[3] = (byte) ( (tmp >> 24) & 0xff);
			tmpBuffer[4] = (byte) ( (tmp >> 32) & 0xff);
			tmpBuffer[5] = (byte) ( (tmp >> 40) & 0xff);
			tmpBuffer[6] = (byte) ( (tmp >> 48) & 0xff);
			tmpBuffer[7] = (byte) ( (tmp >> 56) & 0xff);
			try {
				writeAt(start + pos + i * SIZEOF_DOUBLE, tmpBuffer, 0, 8);
			} catch (ProtocolException e) {
				Logger.trace(Logger.DEBUG_MIN, e.toString() + " in WriteDoubleArray");
				Logger.message(Logger.ERROR, "ftpProtocolExceptionError", e.toString());
			}
		}
		pos += SIZEOF_DOUBLE * data.length;
		return pos;
	}
	/**
	 * Writes an array of double data into the buffer starting at the current offset.
     * Buffer offset is changed.
	 * @param data array of doubles to write.
	 * @return end of the written area.
	 */
	public final int WriteDoubleArray(double[] data) {
		offset = WriteDoubleArray(data, offset);
		return offset;
	}

	/**
	 * Reads LongValueSet from the given buffer and offset.
     * Buffer offset is not changed.
	 * @param buffer buffer to read from.
	 * @param offset offset in the buffer.
	 * @return read longVlaueSet.
	 */
	public final static LongValueSet ReadLongValueSet(byte[] buffer, int offset) {
		// The layout is a count in 7-bit groups, low group first, where bit 0x80 of a byte means
		// another byte follows, then that many values. For example, count bytes 0x85 0x01 give 5 +
		// (1 << 7) = 133.
		int buffpos = offset;
		int size = (int) (0x7f & buffer[buffpos]);
		int numbits = 7;
		while ( (0x80 & buffer[buffpos]) != 0) {
			buffpos++;
			size += ( (0x7f & buffer[buffpos]) << numbits);
			numbits += 7;
		}
		// Step past the last count byte. A count of zero still consumes this one byte and yields
		// an empty set.
		buffpos++;
		long[] valuebuff = new long[size];
		long prevvalue = 0;
		boolean sign;
		long value;
		for (int i = 0; i < size; i++) {
			// The first byte of each value carries the sign in bit 0x40 and the low 6 magnitude
			// bits. Later bytes add 7 bits each at shifts 6, 13 and so on, so 0x81 0x02 gives 1 +
			// (2 << 6) = 129. Only the first byte has a sign bit.
			sign = ( (buffer[buffpos] & 0x40) != 0);
			value = (0x3f & buffer[buffpos]);
			numbits = 6;
			while ( (buffer[buffpos] & 0x80) != 0) {
				buffpos++;
				value += ( ( (0x7f & (long) buffer[buffpos]) << numbits));
				numbits += 7;
			}
			// Move to the first byte of the next value. After the loop, buffpos is just past the
			// whole set.
			buffpos++;
			if (sign)
				value = -value;
			// Values are stored as differences from the previous value, starting from 0. For
			// example, count 0x03 followed by 0x05, 0x02, 0x41 decodes as deltas 5, 2 and -1,
			// which yield 5, 7 and 6.
			valuebuff[i] = prevvalue + value;
			prevvalue = valuebuff[i];
		}
		return new LongValueSet(valuebuff);
	}
	/**
	 * Reads LongValueSet from the given offset position in the buffer.
     * Buffer offset is not changed.
	 * @param pos offset in the buffer to read from.
	 * @return read longVlaueSet.
	 */
	public final LongValueSet ReadLongValueSet(int pos) {
		return ReadLongValueSet(getBuffer(), start + pos);
	}
	/**
	 * Reads longValueSet from the current offset in the buffer.
     * Buffer offset is changed.
	 * @return read longValueSet.
	 */
	public final LongValueSet ReadLongValueSet() {
		// This uses the same layout as the static ReadLongValueSet, but keeps its own position so
		// the offset can be advanced afterwards.
		int buffpos = start + offset;
		byte[] buffer = getBuffer();
		int size = (int) (0x7f & buffer[buffpos]);
		int numbits = 7;
		while ( (0x80 & buffer[buffpos]) != 0) {
			buffpos++;
			size += ( (0x7f & buffer[buffpos]) << numbits);
			numbits += 7;
		}
		buffpos++;
		long[] valuebuff = new long[size];
		long prevvalue = 0;
		boolean sign;
		long value;
		for (int i = 0; i < size; i++) {
			sign = ( (buffer[buffpos] & 0x40) != 0);
			value = (0x3f & buffer[buffpos]);
			numbits = 6;
			while ( (buffer[buffpos] & 0x80) != 0) {
				buffpos++;
				value += ( ( (0x7f & (long) buffer[buffpos]) << numbits));
				numbits += 7;
			}
			if (sign)
				value = -value;
			valuebuff[i] = prevvalue + value;
			prevvalue = valuebuff[i];
			// Here buffpos is stepped after the sign is applied rather than before, but it lands
			// on the same byte as in the static reader.
			buffpos++;
		}
		// Leave offset on the first byte after the last value, made relative to start again.
		offset = buffpos - start;
		return new LongValueSet(valuebuff);
	}
}
