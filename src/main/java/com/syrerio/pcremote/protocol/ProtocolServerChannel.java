package com.syrerio.pcremote.protocol;

/**
 * This is a listener interface that will allow accepting an incoming
 * connection channel.
 */
public interface ProtocolServerChannel {

    /**
     * Accepts an incoming connection from a remote end.  This method
     * is called afster a connection request from a ProtocolChannel was
     * received.
     *
     * @return  The new channel locally behaving as the counterpart (server)
     *          of the channel object requesting the connection.
     *
     * @throws  java.io.IOException  If there is a problem setting up a new
     *                                  connection.
     */
    public ProtocolChannel accept()
        throws java.io.IOException;


    /**
     * Closes the listening connection.
     *
     * @throws  java.io.IOException  IF there is a problem with this socket.
     */
    public void close()
        throws java.io.IOException ;

}
