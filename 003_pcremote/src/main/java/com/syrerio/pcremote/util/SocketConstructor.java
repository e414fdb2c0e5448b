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
	 * @param endPoint1 host name
	 * @param endPoint2 port on host
	 * @param numberOfTries Number of connections to try
	 * @param intervalBetweenTries Time to wait between two
	 * consecutive tries
	 * @return A new client socket instance
	 */
	static public Socket constructSocket (String endPoint1, 
											  				   	int endPoint2, 
												               	int numberOfTries, 
															int intervalBetweenTries)
	{
		Socket socket = null;	
		int totalTries = numberOfTries;
		while( numberOfTries-- > 0 && socket == null)
		{		
			Logger.trace(Logger.DEBUG_MAX, "Try number {0}", 
													String.valueOf(totalTries - numberOfTries));
			try
			{
				socket = new Socket (endPoint1, endPoint2);
			}
			catch (IOException e)
			{	
				try
				{
					Thread.sleep(intervalBetweenTries);
				}
				catch (InterruptedException e1)
				{
					Logger.trace(Logger.DEBUG_MIN, "Got exception {0}.", e1.toString());
				}
			}
		}

		return socket;
	}
	
	
	/**
	 *Try to construct a new client socket instance with a local port defined
	 * @param endPoint1 the host
	 * @param endPoint2  the port
	 * @param localPort the local port to bind
	 * @param numberOfTries Number of connections to try
	 * @param intervalBetweenTries Time to wait between two
	 * @return A new client socket instance
	 * @throws BindException
	 */
	static public Socket constructSocketLocalPort (
								String endPoint1, 
								int endPoint2,
								int localPort,									
								int numberOfTries, 
								int intervalBetweenTries) throws BindException
	{
		Socket socket = null;	
		int j = localPort;
		while ((socket == null) && (numberOfTries-- > 0))
		{			
			try
			{
				socket = new Socket (endPoint1, endPoint2, InetAddress.getLocalHost(), j);
			}
			catch (IOException e)
			{					   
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
