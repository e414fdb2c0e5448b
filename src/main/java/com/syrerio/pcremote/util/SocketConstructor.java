package com.syrerio.pcremote.util;

import com.syrerio.pcremote.log.Logger;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.Socket;

/**
 *this class contains static methods for the construction of a client socket
 */
public class SocketConstructor 
{
	/**
	 *Try to construct a new client socket instance
	 * @param host host name
	 * @param port port on host
	 * @param numberOfTries Number of connections to try
	 * @param intervalBetweenTries Time to wait between two
	 * consecutive tries
	 * @return A new client socket instance
	 */
	static public Socket constructSocket (String host, 
											  				   	int port, 
												               	int numberOfTries, 
															int intervalBetweenTries)
	{
		Socket socket = null;	
		// Used only to log a 1-based try number. With 3 tries the first pass logs 3 - 2 = 1.
		int totalTries = numberOfTries;
		// Zero or negative tries make no attempt and return null.
		while( numberOfTries-- > 0 && socket == null)
		{		
			Logger.trace(Logger.DEBUG_MAX, "Try number {0}", 
													String.valueOf(totalTries - numberOfTries));
			try
			{
				socket = new Socket (host, port);
			}
			catch (IOException e)
			{	
				try
				{
					// It also sleeps after the last failed try. An interrupt is only logged and
					// the tries go on.
					Thread.sleep(intervalBetweenTries);
				}
				catch (InterruptedException e1)
				{
					Logger.trace(Logger.DEBUG_MIN, "Got exception {0}.", e1.toString());
				}
			}
		}

		// Null when every try failed.
		return socket;
	}
	
	
	/**
	 *Try to construct a new client socket instance with a local port defined
	 * @param host the host
	 * @param port  the port
	 * @param localPort the local port to bind
	 * @param numberOfTries Number of connections to try
	 * @param intervalBetweenTries Time to wait between two
	 * @return A new client socket instance
	 * @throws BindException
	 */
	static public Socket constructSocketLocalPort (
								String host, 
								int port,
								int localPort,									
								int numberOfTries, 
								int intervalBetweenTries) throws BindException
	{
		Socket socket = null;	
		while ((socket == null) && (numberOfTries-- > 0))
		{			
			try
			{
				socket = new Socket (host, port, InetAddress.getLocalHost(), localPort);
			}
			catch (IOException e)
			{					   
       			// A busy local port ends the tries at once instead of waiting out the remaining
       			// ones.
       			if (e instanceof BindException)
				{	
					throw new BindException("Bind Exception");
				}			
				try
				{
					Thread.sleep(intervalBetweenTries);
				}
				catch (InterruptedException e1)
				{
					Logger.trace(Logger.DEBUG_MAX, "Got InterruptedException in SocketConstructor");
				}  		
			}
		}
		return socket;
	}
}
