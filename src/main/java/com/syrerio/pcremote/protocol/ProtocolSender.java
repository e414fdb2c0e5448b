package com.syrerio.pcremote.protocol;

/**
 * It is unique and proper to each protocol implementation the method used to
 * construct a message before sending it and how to extract the relevant data
 * from the wave of bytes coming from the comunication channel.  This interface
 * defines the kind of methods needed to implement the tasks above.
 *
 * It has a reference to an output stream where to send the data.
 */
public abstract class ProtocolSender {

    /**
     * Sets up an output stream to where write.  This method does not prevents
     * multiple output streams to be set successively, but only one will be used.
     *
     * @param   os  Output stream to use for writing.
     */
    public void setOutputStream(java.io.OutputStream os) {
        // Replaces any earlier stream; subclasses write to whatever is set at send time.
        this.os = os;
    }


    /**
     * Retrieves the OutputStream where messages are being sent.
     *
     * @return  The OutputStream where the writing is taking place.
     */
    public java.io.OutputStream getOutputStream() {
        // Null until setOutputStream is called.
        return this.os;
    }


    /**
     * Creates a properly decorated message buffer with the indicated output bytes
     * contained in a region of the buffer indicated by the offset and size.  The
     * buffer is sent to the output and no further action is required.
     *
     * @param   buffer  Buffer containing the bytes to be sent.
     * @param   boff    The offset of the element inside the buffer from where
     *                  writing is to begin.
     * @param   blen    The size of the buffer region to be sent.
     *
     * @throws ProtocolException    When something goes wrong.
     */
    public abstract void write(byte[] buffer, int boff, int blen)
        throws  ProtocolException;


    /** Output stream of messages ... */
    protected java.io.OutputStream os;

}
