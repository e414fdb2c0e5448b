package com.syrerio.pcremote.protocol;

import java.io.IOException;

/**
 * Synchronous version of the Protocol Manager.  This one will block the caller
 * Indefinitely or within a given timeout until the response to the protocol
 * message is received.
 */
public class SyncProtocolManager extends ProtocolManager {

    /**
     * State indicator of the manager in idle state
     */
    public static final int IDLE = 0;

    /**
     * State indicator of the manager in writing state
     */
    public static final int WRITING = 1;

    /**
     * State indicator of the manager in reading state
     */
    public static final int READING = 2;


    /**
     * Waits out the timeout and then reports a timeout. An interrupt ends the wait early and
     * reports nothing.
     */
    class TransactionTimer implements Runnable  {
        long timeout;

        TransactionTimer(long timeout) { this.timeout = timeout; }

        public void run() {
            try {
                synchronized (this) { this.wait(timeout); }
            } catch(InterruptedException ie) { return; }
            SyncProtocolManager.this.transactTimedOut();
        }
    }


    /**
     * Creates a new manager configured to be using the protocol implementation
     * defined and the protocol channel pointed by "protChan".  No time out
     * will be used while waiting for a response from a message.
     *
     * @param   protImpl    Protocol implementation to be used.
     * @param   protChan    Protocol channel to be used for sending and receiving
     *                      messages.
     */
    public SyncProtocolManager(ProtocolImplementation protImpl,
                               ProtocolChannel protChan)
    {
        this(protImpl,protChan,0);
    }


    /**
     * Creates a new manager configured to be using the protocol implementation
     * defined and the protocol channel pointed by "protChan" defining the timeout
     * to wait for messages or protocol channel requests.  This time out is a
     * time interval spent while reading or waiting for messages.  A value of
     * "0" indicates that the process should wait indefinitely.
     *
     * @param   protImpl    Protocol implementation to be used.
     * @param   protChan    Protocol channel to be used for sending and receiving
     *                      messages.
     * @param   msec        Number of milliseconds to wait for messages or protocol
     *                      channel requests.
     */
    public SyncProtocolManager(ProtocolImplementation protImpl,
                               ProtocolChannel protChan,
                               long msec)
    {
        super(protImpl,protChan);
        transactTimer = new TransactionTimer(msec);
        // A Thread can be started only once, so each timed transactMessage makes a new one.
        transactTimerThread = new Thread(transactTimer);
        status = IDLE;
    }


    /**
     * Sets the timeout interval for reading and waiting on messages.  A timeout
     * of value 0 means to wait indefinitely.
     *
     * @param   msec    Milliseconds to wait for messages or protocol channel requests.
     */
    synchronized public void setTimeout(long msec) {
        // Blocks while a timer thread is running, rechecking every half timeout. With a timeout of
        // 0 this is wait(0), which waits until notified.
        while (transactTimerThread.isAlive()) {
             try {
                 this.wait(transactTimer.timeout/2);
             } catch (InterruptedException ie) { }
        }
        transactTimer.timeout = msec;
    }


    /**
     * Sends the message in "msg" and waits longer that the time specified for its
     * timeout attribute or indefinitely if it was not specified for the response
     * to return in a new message.
     *
     * This function does not return until a response in the form of a new message
     * is detected.
     *
     * @param   msg     Protocol message to send.
     *
     * @return  The reply message received as a response for this message.
     *
     * @throws  ProtocolException   In case that something goes wrong.
     */
    public ProtocolMessage transactMessage(ProtocolMessage msg)
        throws  ProtocolException
    {
        ProtocolMessage resp;
        boolean stopTimer = false;
        try {
            if (transactTimer.timeout>0) {
                stopTimer = true;
                // The timer is started before sending, so the timeout covers both the write and
                // the read.
                transactTimerThread = new Thread(transactTimer);
                transactTimerThread.start();
            }
            try {
                this.putMessage(msg);
                resp = getMessage();
            } finally {
                // Also when putMessage or getMessage throws, the timer is stopped.
                if (stopTimer) transactTimerThread.interrupt();
            }
            return resp;
        } catch (IOException ioe) {
            throw new ProtocolException("could not use the communication channel");
        }
    }


    /**
     * Sends a message through the output stream according to the method needed
     * by the particular implementation.
     *
     * @param   msg Protocol message to send.
     *
     * @throws  ProtocolException   If there is any error writing the message
     *                              to the transport
     */
    public void putMessage(ProtocolMessage msg)
        throws ProtocolException
    {
        // status is reported by the timer thread without synchronization, so the value it reports
        // may lag behind.
        this.status = WRITING;
        this.protImpl.writeMessage(this.protChan, msg);
        this.status = IDLE;
    }


    /**
     * Reads a message from the protocol channel through the protocol
     * implementation.
     *
     * @return  The message read from the channel.
     *
     * @throws  ProtocolException   If there is any error reading the message.
     */
    public ProtocolMessage getMessage()
        throws ProtocolException
    {
        ProtocolMessage msg;
        this.status = READING;
        msg = this.protImpl.readMessage(this.protChan);
        this.status = IDLE;
        return msg;
    }


    /**
     * Notifies all the listeners with a timeout protocol exception
     */
    void transactTimedOut() {
        // Reports the configured timeout as the elapsed time, and whatever state the manager is in
        // at that moment.
        notifyException(new ProtocolExceptionEvent(this,new ProtocolTransactTimeout(status,transactTimer.timeout)));
    }


    /** Current state of the manager (IDLE, WRITING or READING) */
    private int status;

    /** Timer for detecting time out while reading messages */
    private TransactionTimer transactTimer;

    /** Timer thread for detecting time out while reading messages */
    private Thread transactTimerThread;

}
