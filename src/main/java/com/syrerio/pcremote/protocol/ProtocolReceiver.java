package com.syrerio.pcremote.protocol;

/**
 * It is unique and proper to each protocol implementation the method used to
 * construct a message before sending it and how to extract the relevant data
 * from the wave of bytes coming from the comunication channel.  This interface
 * defines the kind of methods needed to implement the tasks above.
 *
 * It has a reference to an input stream from where to receive the data.
 */
public abstract class ProtocolReceiver {


    /**
     * Sets up an input stream from where to read.  This method does not prevents
     * multiple input streams to be set successively, but only one will be used.
     *
     * @param   is  Input stream to use for reading.
     */
    public void setInputStream(java.io.InputStream is) {
        // A later call replaces the earlier stream; only the current one is read.
        this.is = is;
    }


    /**
     * Retrieves the InputStream where messages are being read.
     *
     * @return  The InputStream where the reading is taking place.
     */
    public java.io.InputStream getInputStream() {
        return this.is;
    }


    /**
     * Constructs a new generic receiver of protocol messages.
     */
    protected ProtocolReceiver() {
        this.is = null;
        // A Vector keeps listener add and remove synchronized. Duplicates are allowed, and
        // removing one takes out only the first match.
        this.listeners = new java.util.Vector(3);
    }


    /**
     * Constructs a new receiver of protocol messages, reading from the
     * specified input stream.
     *
     * @param   is  Input stream to read messages from.
     */
    protected ProtocolReceiver(java.io.InputStream is) {
        // is may be null here and set later with setInputStream.
        this.is = is;
        this.listeners = new java.util.Vector(3);
    }

    public void addListener(ProtocolListener protListener) {
        listeners.addElement(protListener);
    }


    public void removeListener(ProtocolListener protListener) {
        listeners.removeElement(protListener);
    }

    /**
     * Reads a protocol message message from the source.
     *
     * @return  True if a message was read, false otherwise.
     *
     * @throws ProtocolException    If there is any error reading.
     **/
    public abstract boolean read()
        throws  ProtocolException;


    /** Listeners for processing incoming messages */
    protected java.util.Vector listeners;

    /** Input stream to read messages from */
    protected java.io.InputStream is;

}
