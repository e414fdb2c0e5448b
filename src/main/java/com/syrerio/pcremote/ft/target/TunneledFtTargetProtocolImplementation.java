/*
 * Target side of the tunneled FT handshake, built on BaseFtProtocolImplementation. initialize runs
 * the steps in a fixed order: read a 13-byte password block under a 60-second timeout, wait for a
 * Notify Start message, answer with a fixed 21-byte Respond Start, and, when encryption is
 * enabled, wait for the peer's DH key before sending its own. Each failure is reported as a
 * ProtocolException.
 */
package com.syrerio.pcremote.ft.target;

import com.syrerio.pcremote.ft.libs.BaseFtProtocolImplementation;
import com.syrerio.pcremote.ft.libs.EncryptionException;
import com.syrerio.pcremote.log.Logger;
import com.syrerio.pcremote.protocol.ProtocolChannel;
import com.syrerio.pcremote.protocol.ProtocolException;
import com.syrerio.pcremote.protocol.TcpChannel;

public class TunneledFtTargetProtocolImplementation extends BaseFtProtocolImplementation {
    /**
     * Only the number of password bytes received is checked; their contents are not examined here.
     */
    static final int dcafPasswdLen = 13;


    public TunneledFtTargetProtocolImplementation(){ super(); }

    /**
     * Passes the prime to the base class; a ProtocolException from it makes main exit with -1.
     */
    public TunneledFtTargetProtocolImplementation(String dhPrime) throws ProtocolException{
        super(dhPrime);
    }

    public void closing(){
        setLastMessage();
    }



    public boolean initialize(ProtocolChannel protocolchannel) throws ProtocolException {

        Logger.trace(Logger.DEBUG_MAX, "TunneledFtTargetProtocolImplementation::initialize");

        //
        // Read password
        //
        try{
            byte[] tmp = new byte[dcafPasswdLen];

            // The read timeout is set only for TcpChannel; other channel types read the password
            // with no timeout.
            if(protocolchannel instanceof TcpChannel)
                ((TcpChannel)protocolchannel).setTimeout(60000);

            // A short read raises a plain Exception, which the catch below rewraps with the
            // "Reading password" prefix.
            if((receive(protocolchannel,tmp,0,dcafPasswdLen)) != dcafPasswdLen )
                throw new Exception();

            // Resets the timeout after the password arrives, so the 60-second limit applies only
            // to the password read.
            if(protocolchannel instanceof TcpChannel)
                ((TcpChannel)protocolchannel).setTimeout(0);
        }
        catch (Exception e){
            throw new ProtocolException("Reading password : "+ e.toString());
        }

        //
        // Handshaking
        //
            waitNotifyStart(protocolchannel);
            sendResponseStart(protocolchannel);

        //
        // Encrypt
        //
        if(bEncryptionEnabled) {
            try {
                // Order matters: the peer's key is received first and only then is this side's key
                // sent.
                waitDHKey(30, protocolchannel);
                sendDHKey(31, protocolchannel);
            }
            catch(EncryptionException e) {
                Logger.trace(Logger.DEBUG_MIN, e.toString() + " : Setting up encryption.");
                Logger.message(Logger.ERROR, "ftpProtocolExceptionError", e.toString());
        throw new ProtocolException(e.toString() + " : Setting up encryption.");
            }
        }
        return true;
    }

    public boolean deinitialize(ProtocolChannel protocolchannel) throws ProtocolException{
        return true;
    }

    /**
     * Reads an 8-byte header, takes its first two bytes as a little-endian type plus 2, and
     * accepts only 325 or 323 with header[7] equal to 1; e.g. bytes 0x43,0x01 give 323, plus 2 is
     * 325, so 317 body bytes are read, and that body's first byte must be 2.
     */
    private void waitNotifyStart(ProtocolChannel protocolchannel) throws ProtocolException {
        int messageType;
        // Block for "Notify Start" messages (STV_MT_MIC_HOST_W_BIG_SECRET_202)

        try {
            byte[] header = new byte[8];
            byte[] notifyStart = new byte[317];

            Logger.trace(Logger.DEBUG_MAX, "In wait notify start");
            int toRead = 0;

            receive (protocolchannel,header, 0, 8);

            messageType = (header[0] & 0xFF) | ((header[1] & 0xFF) << 8) ;
            messageType += 2;

            if( (  (messageType == 325) || (messageType == 323) ) && (header[7] == 1)) {

                if(messageType == 325)
                    toRead = 317;
                else
                    toRead = 315;
                receive (protocolchannel,notifyStart, 0, toRead );
                if(!(notifyStart[0] == 2)) {
                    throw new ProtocolException("Unexpected Notify Type");
                }
            }

            else
                throw new ProtocolException("Unexpected Message Type");
        }
        catch (Exception e){
            // Every failure, including the ProtocolExceptions thrown above, is rewrapped with " :
            // Handshaking", so their messages appear nested in the final text.
            throw new ProtocolException(e.toString() + " : Handshaking");
        }
        Logger.trace(Logger.DEBUG_MAX, "Exiting wait notify start");
    }

    /**
     * Builds a fixed 21-byte reply: the body length 19 is written twice as little-endian shorts in
     * bytes 0..3, followed by five fixed bytes and zeros up to the end.
     */
    private void sendResponseStart(ProtocolChannel protocolchannel) throws ProtocolException {
        // Send "Respond Start (STV_MT_RESPONSE_PLAIN_START_HOST_200)"
        int toSend = 21;
        byte[] responseStart = new byte[toSend];

        Logger.trace(Logger.DEBUG_MAX, "In send response start");
        // The length excludes the first two bytes: 21 - 2 = 19, written as 0x13, 0x00.
        short fBody = (short) (toSend - 2);

        responseStart[0] = (byte)( fBody & 0xFF);
        responseStart[1] = (byte)((fBody >> 8) & 0xFF);
        responseStart[2] = (byte)( fBody & 0xFF);
        responseStart[3] = (byte)((fBody >> 8) & 0xFF);
        responseStart[4] = 0;
        responseStart[5] = 12;
        responseStart[6] = 3;
        responseStart[7] = 2;
        responseStart[8] = 20;

        // rest is zero

        for(int i = 9 ; i< toSend; i++) {
            // A new Java array is already zero-filled; the loop just makes the zero tail explicit.
            responseStart[i] = 0;
        }

        try {
            protocolchannel.send(responseStart, 0, toSend);
        }
        catch (Exception e) {
            // Send failures surface as a ProtocolException tagged with " : Handshaking", like the
            // receive side.
            throw new ProtocolException(e.toString() + " : Handshaking");
        }
        Logger.trace(Logger.DEBUG_MAX, "Exiting send response start");
}
}
