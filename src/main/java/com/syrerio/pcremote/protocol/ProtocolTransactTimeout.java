package com.syrerio.pcremote.protocol;

/**
 * The synchronous protocol manager may be asked to perform transactions within
 * a given time interval.  When this method was called and the time was not
 * enough, this exception is thrown instead of waiting indefinitely.
 */
public class ProtocolTransactTimeout extends ProtocolException {

    /**
     * Constructs a transaction timeout protocol exception that identifies
     * which stage was the manager in when the timeout was received.
     *
     *   SyncProtocolManager.IDLE
     *   SyncProtocolManager.WRITING
     *   SyncProtocolManager.READING
     *
     * @param   status  The status of the manager when the timeout was detected.
     */
    public ProtocolTransactTimeout(int status, long time) {
        // status should be one of the SyncProtocolManager state constants; time is the configured
        // timeout, not a measured one.
        super();
        this.status = status;
        this.msec = time;
    }


    /**
     * Determines whether the timeout happened while reading a message.
     *
     * @return  true if the manager was reading, false otherwise
     */
    public boolean wasReading() {
        return (status == SyncProtocolManager.READING);
    };


    /**
     * Determines whether the timeout happened while writing a message.
     *
     * @return  true if the manager was writing, false otherwise
     */
    public boolean wasWriting() {
        return (status == SyncProtocolManager.WRITING);
    };


    /**
     * Retrieves the time elapsed before this happened (may be just and
     * approximation).
     *
     * @return  The time elapsed in milliseconds
     */
    public long timeElapsed() { return this.msec; };

    /**
     * IDLE makes both wasReading and wasWriting return false.
     */
    private int status;
    private long msec;

}
