package com.syrerio.pcremote.protocol;

import com.syrerio.pcremote.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

/**
 * Managing Connections. The advantage of knowing the protocol channel interface
 * for us are threefold
 *
 *      When developing applications or driver-components, the network
 *      programming has all been taken care of.  We can concentrate on the
 *      communication messages.
 *
 *      Different protocols can be used in the different versions of the
 *      TCP protocol channel implemented in each platform, with more or less
 *      efficient mechanisms to their network captabilities.
 *
 *      Other protcols may be easily supported.
 *
 * This class implements the Protocol Channel over a TCP socket.
 */
public class TcpChannel implements ProtocolChannel {

    /**
     * This is to create a socket with a bind operation on
     * the indicated local port.
     */
    public TcpChannel(String host, int rport, int lport) {
        // Passing lport -1 behaves like the two-argument constructor.
        this.host = host;
        this.port = rport;
        this.lport = lport;
        this.sock = null;
    }

    /**
     * Creates a new TCP protocol channel with the specified host and port.
     * This is how we connect with other processes. The socket is dynamically
     * allocated on a local port.
     *
     * @param   host    Host to be connected to.
     * @param   port    Port to be used for the TCP connection.
     */
    public TcpChannel(String host, int port) {
        // lport keeps its field default of -1, so open() binds to any local port.
        this.host = host;
        this.port = port;
        this.sock = null;
    }


    /**
     * Creates a new IP protocol channel from the specified socket.
     * This is how we connect with other processes.
     */
    public TcpChannel(Socket sock) throws IOException {
        // do not open
        this.sock = sock;
        // The host becomes InetAddress.toString() text, which can include a slash, not a plain
        // host name.
        this.host = sock.getInetAddress().toString();
        this.port = sock.getPort();
        this.is = sock.getInputStream();
        this.os = sock.getOutputStream();
    }

    /**
     * Creates a new TCP protocol channel without host and port.
     * The socket is not immediately opened.
     */
    public TcpChannel() {
        this.host = null;
        this.port = -1;
        this.sock = null;
    }


    /**
     * Sets the address and port of the remote connection.  No actual
     * connection is opened at this point (a call to open is needed later).
     *
     * @param   host    The logical name or IP address of the host in the network.
     * @param   port    Logical socket port for the connection socket estabilished.
     *
     * @see open
     */
    public void setSocketAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }


    /**
     * Opens the connection to be used through this Protocol Channel.
     *
     * @throws IOException      IOException if the connection cannot be setup.
     */
    public void open() throws IOException {
        // A channel built from a socket is already open, so calling open again does nothing.
        if(sock == null) {
            if(host == null) {
                Logger.trace(Logger.DEBUG_MIN, "Unknown host");
                throw new IOException("unknown host");
            } else {
				if( lport == -1 ) {
					sock = new Socket(host,port); // to any local port
				} else {
					// Binds to the address from getLocalHost, not to every interface.
					sock = new Socket(host,port, InetAddress.getLocalHost(), lport);// to same port
				}
                is = sock.getInputStream();
                os = sock.getOutputStream();
                // Sends small messages at once instead of merging them, which suits request and
                // reply traffic.
                sock.setTcpNoDelay(true);  // disable Nagle's algorithm
                Logger.trace(Logger.DEBUG_MAX, "Connection opened");
            }
        } else
            Logger.trace(Logger.DEBUG_MAX, "Connection opened");
    }

    /**
     * Close the connection used through this Protocol Channel.
     *
     * @throws IOException If the connection cannot be closed.
     */
    public void close() throws IOException {
        Logger.trace(Logger.DEBUG_MAX, "Closing connection");
        if(sock != null) {
            // Flushes before closing so buffered output is not lost.
            sock.getOutputStream().flush();
            sock.close();
            sock = null;
        }
        // Clearing the streams makes a later send fail with "channel closed". A later open() makes
        // a new socket.
        os = null;
        is = null;
    }


    /**
     * Sends the specified number of bytes from the buffer at the given
     * index offset through this Protocol Channel.  If the specified
     * number of bytes exceed the extension of the buffer, an exception
     * will be thrown.
     *
     * @param   b    Array of bytes to sent through this IP channel.
     * @param   off  Index in the array "b" where the bytes start.
     * @param   len  Number of bytes to be send.
     *
     * @throws IOException  If the bytes cannot be send for whatever reason.
     */
    public void send(byte b[], int off, int len) throws IOException  {
		Logger.trace(Logger.DEBUG_MAX, "In TcpCHannel::send");
        // The socket is used before the null check on os, so send on a closed channel throws
        // NullPointerException here instead of IOException.
        Logger.trace(Logger.DEBUG_MAX, "This channel connected to "+sock.getInetAddress().toString()+" on port "+sock.getPort());
        if(os != null) {
            try {
                Logger.trace(Logger.DEBUG_MAX, "About to write "+len+" bytes at offset "+off);
                // Writes through the socket's stream, not through the stored os.
                sock.getOutputStream().write(b, off, len);
            } catch(ArrayIndexOutOfBoundsException e) {
                Logger.trace(Logger.DEBUG_MAX, "Got ArrayIndexOutOfBoundsException - "+e.toString());
                throw new IOException("attempting to write "+len+
                                      " bytes from a "+(b.length - off)+
                                      " buffer");
            }
            Logger.trace(Logger.DEBUG_MAX, "Exiting TcpCHannel::send");
        } else {
            Logger.trace(Logger.DEBUG_MAX, "output stream is NULL!!!");
            throw new IOException("channel closed");
        }
    }


    /**
     * Receives a stream of incoming bytes into a array of bytes.  It will
     * return the number of bytes available at that point, not to exced the
     * number of bytes defined by "len".  There is no certainty about the number
     * of result bytes received before this method returns.
     *
     * Strict byte processing is no recommended on the results of this method
     * since it is possible that the data has arrived in a fragmented way or
     * late.
     *
     * @param   buf  Buffer to receive the incoming bytes available.
     * @param   off Offset within the buffer "buf" for the startup of the first
     *              received byte.
     * @param   len Maximun number of bytes to be returned.
     *
     * @return  The number of bytes received (less than or equal to "len").  If
     *          no more data is available since the stream has reachec the end
     *          then exception will be thrown.
     *
     * @throws  java.net.SocketException    If the channel has been closed and
     *                                      no more data will be read.
     */
    public int receive(byte buf[], int off, int len)
        throws  IOException
    {
        int bytesRead;

        // May return fewer than len bytes, and may block unless a socket timeout is set.
        bytesRead = is.read(buf, off, len);
        if(bytesRead == -1) {
            Logger.trace(Logger.DEBUG_MAX, "there is no more data because the end of the stream has been reached");
            // End of stream is turned into a SocketException, so callers never see -1.
            throw new SocketException();
        } else {
            return bytesRead;
        }
      }


    /**
     * Retrieves the port in the local host for this socket.
     *
     * @return  The port number in the local host over which this channel is
     *          being communicated.
     */
    public int getLocalPort() {
        // Throws NullPointerException if the channel is not open.
        return (sock.getLocalPort());
    }


    /**
     * Retrieves the port to used at the other end of the communication
     * channel.
     *
     * @return  The port number at the remote end of this channel.
     */
    public int getPort() {
        return this.port;
    }


    /**
     * Retrieves the name or IP address of the remote host (client) desired
     * to communicate with.
     *
     * @return  The name (preferable) or IP address of the remote host.
     */
    public String getHost() {
        return this.host;
    }


    /**
     * used for logging purposes
     */
    public String getHostName() {
        Logger.trace(Logger.DEBUG_MAX, "TcpChannel :: getHostName()");
        try {
            // The name is looked up once and kept. It stays null if there is no socket yet.
            if(hostname == null)
                if(sock != null) {
                    hostname = sock.getInetAddress().getHostName();
                }
        } catch(Exception e) {
            Logger.trace(Logger.DEBUG_MIN, "Unable to get peer host name: "+e.toString());
            if(sock != null) {
                // Falls back to the address text when the name lookup fails.
                hostname = sock.getInetAddress().toString();
            }
        }
        return hostname;
    }


    /**
     * Sets the timeout interval that the channel will wait until it gets
     * input from the remote connector.  This is to prevent the channel to
     * indefinitely wait for that a reply is no intended to comes.
     *
     * A timeout of zero indicates that communication methods will not
     * timeout.
     *
     * @param   timeout     Number of milliseconds to wait for some event, before
     *                      time out is received.
     */
    public void setTimeout(int timeout) {
        try {
            // Throws NullPointerException before open(); only IO errors are logged and ignored.
            sock.setSoTimeout(timeout);
        } catch(IOException e1) {
            Logger.trace(Logger.DEBUG_MIN, "Unable to set the Socket timeout: "+e1.toString());
        }
    }


    private int port;
    /**
     * -1 means no local bind; any other value is the local port open() binds to.
     */
    private int lport = -1; // If this is set to non -1 value then we will use this for local bind
    private String host;
    private String hostname;
    private Socket sock;
    private InputStream is = null;
    private OutputStream os = null;

}
