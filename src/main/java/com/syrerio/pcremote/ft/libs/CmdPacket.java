/*
 * Gives named get and set access to the fixed fields of a command packet header, each accessor
 * reading or writing one field at a constant offset through the base class's UCHAR, USHORT or
 * ULONG helpers. The fields sit back to back in a HEADER_LEN byte header, and addresses and
 * parameters are reached through the length and offset fields it holds. A packet either wraps an
 * existing array or allocates a new one with room before its start.
 */
package com.syrerio.pcremote.ft.libs;

public class CmdPacket extends IntelByteBuffer {    
       
    /**
     * Header size in bytes: the last field, the four-byte command ID at offset 28, ends at 28 + 4
     * = 32.
     */
    public final static int HEADER_LEN = 32;
    
    /**
     * Type codes for the single byte at CMDPKT_TYPE_OFF, paired as input and output for command,
     * auth and service packets.
     */
    public final static byte CMD_INPUT_PACKET = 0;
    public final static byte CMD_OUTPUT_PACKET = 1;
    public final static byte AUTH_INPUT_PACKET = 2;
    public final static byte AUTH_OUTPUT_PACKET = 3;
    public final static byte SVC_INPUT_PACKET = 4;
    public final static byte SVC_OUTPUT_PACKET = 5;
    
    /**
     * Each session mode value is a single distinct bit, so several can be OR-ed into the one mode
     * byte; NONE sets no bits.
     */
    public final static byte PACKET_SESSION_NONE = 0;
    public final static byte PACKET_SESSION_REQUIRED = 0x01;
    public final static byte PACKET_SESSION_PREFERRED = 0x02;
    public final static byte PACKET_SESSION_WAIT = 0x04;
    public final static byte PACKET_SESSION_IMMED = 0x08;
    /**
     * 0x80 is 128, past a byte's maximum of 127, so the cast is needed and the value is negative
     * as a Java byte.
     */
    public final static byte PACKET_SESSION_HOLD = (byte)0x80;
    public final static byte PACKET_SESSION_REL = (byte)0x40;
    
    /* CommandPacket structure */
    public final static int CMDPKT_LENGTH_OFF = 0; /* Total length of packet */
    /**
     * Field widths follow from the gaps: offsets 0, 18 and 28 hold four-byte values, 6 and 7
     * single bytes, and the rest two-byte values.
     */
    public final static int CMDPKT_HDR_LEN_OFF = 4; /* Header length */
    public final static int CMDPKT_TYPE_OFF = 6; /* Command Packet Type */
    public final static int CMDPKT_MODE_OFF = 7; /* Session Mode */
    public final static int CMDPKT_RET_ADDR_LEN_OFF = 8; /* Return Addr length */
    public final static int CMDPKT_RET_ADDR_OFF_OFF = 10; /* Return Addr offset */
    public final static int CMDPKT_DST_ADDR_LEN_OFF = 12; /* Dst Addr length */
    public final static int CMDPKT_DST_ADDR_OFF_OFF = 14; /* Dst Addr offset */
    public final static int CMDPKT_STEP_OFF = 16; /* Step at which packet was used */
    public final static int CMDPKT_CMD_RET_CODE_OFF = 18; /* Command Return Code for Output packets */
    public final static int CMDPKT_PARM_CNT_OFF = 22; /* Parameter Count for Input packets */
    public final static int CMDPKT_PARM_LEN_OFF_OFF = 24; /* Parameter Length offset table offset */
    public final static int CMDPKT_PARM_OFF_OFF = 26; /* Parameter data offset */
    public final static int CMDPKT_CMD_ID_OFF = 28; /* Command ID for Input packets */
    
    public final void putLength(int i) {
    	WriteULONG (i, CMDPKT_LENGTH_OFF);
    }
    
    public final int HeaderLen() {
    	return ReadUSHORT(CMDPKT_HDR_LEN_OFF);
    }
    
    public final void SetHeaderLen(int i) {
    	WriteUSHORT(i, CMDPKT_HDR_LEN_OFF);
    }
    
    public final byte PacketType() {
    	// The unsigned value is narrowed back to a byte so it compares directly with the type
    	// constants above.
    	return (byte)ReadUCHAR(CMDPKT_TYPE_OFF);
    }
    
    public final void SetPacketType(byte b) {
    	WriteUCHAR(b, CMDPKT_TYPE_OFF);
    }
    
    public final byte SessionMode() {
    	return (byte) ReadUCHAR(CMDPKT_MODE_OFF);
    }
    
    public final void SetSessionMode(byte b) {
    	WriteUCHAR(b, CMDPKT_MODE_OFF);
    }
    
    public final int ReturnAddrLen() {
    	return ReadUSHORT(CMDPKT_RET_ADDR_LEN_OFF);
    }
    
    public final void SetReturnAddrLen(int i) {
    	WriteUSHORT(i, CMDPKT_RET_ADDR_LEN_OFF);
    }
    
    public final int ReturnAddrOff() {
    	return ReadUSHORT(CMDPKT_RET_ADDR_OFF_OFF);
    }
    
    public final void SetReturnAddrOff(int i) {
    	WriteUSHORT(i, CMDPKT_RET_ADDR_OFF_OFF);
    }
    
    public final int DestAddrLen() {
    	return ReadUSHORT(CMDPKT_DST_ADDR_LEN_OFF);
    }
    
    public final void SetDestAddrLen(int i) {
    	WriteUSHORT(i, CMDPKT_DST_ADDR_LEN_OFF);
    }
    
    public final int DestAddrOff() {
    	return ReadUSHORT(CMDPKT_DST_ADDR_OFF_OFF);
    }
    
    public final void SetDestAddrOff(int i) {
    	WriteUSHORT(i, CMDPKT_DST_ADDR_OFF_OFF);
    }
    
    public final int StepNum() {
    	return ReadUSHORT(CMDPKT_STEP_OFF);
    }
    
    public final void SetStepNum(int i) {
    	WriteUSHORT(i, CMDPKT_STEP_OFF);
    }
    
    /**
     * Returned as a long so an unsigned four-byte value above 2147483647 stays positive.
     */
    public final long CmdRetCode() {
    	return ReadULONG(CMDPKT_CMD_RET_CODE_OFF);
    }
    
    public final void SetCmdRetCode(long l) {
    	WriteULONG(l, CMDPKT_CMD_RET_CODE_OFF);
    }
    
    public final int ParmCount() {
    	return ReadUSHORT(CMDPKT_PARM_CNT_OFF);
    }
    
    public final void SetParmCount(int i) {
    	WriteUSHORT(i, CMDPKT_PARM_CNT_OFF);
    }
    
    public final int ParmLenTableOff() {
    	return ReadUSHORT(CMDPKT_PARM_LEN_OFF_OFF);
    }
    
    public final void SetParmLenTableOff(int i) {
    	WriteUSHORT(i, CMDPKT_PARM_LEN_OFF_OFF);
    }
    
    public final int ParmOff() {
    	return ReadUSHORT(CMDPKT_PARM_OFF_OFF);
    }
    
    public final void SetParmOff(int i) {
    	WriteUSHORT(i, CMDPKT_PARM_OFF_OFF);
    }
    
    public final long CmdID() {
    	return ReadULONG(CMDPKT_CMD_ID_OFF);
    }
    
    public final void SetCmdID(long i) {
    	WriteULONG(i, CMDPKT_CMD_ID_OFF);
    }
    
    /**
     * Wraps the given array without allocating; off is handed to the base constructor unchanged.
     */
    public CmdPacket (byte[] buf, int off) {
    	super (buf, off);
    }
    
    /**
     * Allocates length + off bytes and sets the start at off, so a 32-byte packet with off 8 gets
     * a 40-byte buffer starting at 8.
     */
    public CmdPacket (int length, int off) {
    	super (length + off);
    	SetStart (off);
    }
}
