package com.syrerio.pcremote.protocol;

import com.syrerio.pcremote.log.Logger;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * This is one out of a set of classes for managing TCP connections at
 * protocol level.  One of the advantages of having this class is that the
 * applications that use network connections does not need to consider the
 * particularities of operating with the local communication API mechanisms.
 *
 * This is a specific class for TCP/IP connections.  Every accepted
 * connection is wrapped in a new TcpChannel for handling the communication
 * messages with the client.
 */
public class TcpServerChannel implements ProtocolServerChannel{

   /**
    * Creates a new TCP protocol Server channel using a connection at the
    * specified IP port.
    *
    * @param   port    Port on wich the server will accept connections.
    */
    public TcpServerChannel(int port)
        throws IOException
    {
        Logger.trace(Logger.DEBUG_MAX, "TcpServerChannel port: {0}", String.valueOf(port));
        // Binds at once, so a port in use fails construction. Port 0 picks a free port.
        this.srvSock = new ServerSocket(port);
    }


    /**
     * Accepts an incoming connection from a remote end.
     *
     * @return  The new channel locally behaving as the counterpart (server)
     *          of the channel object requesting for the connection.
     *
     * @throws  IOException     If there is a problem setting up a new
     *                                  connection.
     */
    public ProtocolChannel accept()
		throws IOException
    {
        Logger.trace(Logger.DEBUG_MAX, "Accepting connection");
        // Blocks until a client connects.
        Socket newSock = this.srvSock.accept();
        // The new channel is already open, so open() is not needed.
        return new TcpChannel(newSock);
    }


    public void close()
		throws IOException
	{
		Logger.trace(Logger.DEBUG_MAX, "Closing connection");
		// A thread blocked in accept gets a SocketException.
		this.srvSock.close();
    }


    private ServerSocket srvSock;

}
