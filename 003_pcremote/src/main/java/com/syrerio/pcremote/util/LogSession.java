package com.syrerio.pcremote.util;

import java.io.File;

public class LogSession
{
	private static LogSessionLib logSessionLib = new LogSessionLib();
	
	/**
	* Initialize the library attraverso il percorso passato.
	* <P>
	* If the library cannot be loaded, an error message is printed.
	*/
	public static void init(String psProfilePath)
	{
		String psCSProfilePath = psProfilePath;
		String psCSLibName;

		if (File.separator.compareTo(new String("/")) == 0)
		{			
			psCSLibName = new String("libupcall.so");
		}
		else
		{
			psCSLibName = new String("upcall.dll");
		}        
		
        try 
		{
            System.load(psCSProfilePath.concat(psCSLibName.toString())); // prepare upcall
        }
		catch(UnsatisfiedLinkError e) 
		{
            System.out.println("Unable to find "+psCSProfilePath.concat(psCSLibName.toString()));
            System.out.println(e.getMessage());
        }
	}
	
	/**
 	 * Registra in un log l'utente.
	 */
	public static void logSession(String userId, String IPAddress, String serviceIdentifier, String operatingSystem)
	{
	  logSessionLib.logSessionShutdown(userId, IPAddress, serviceIdentifier, operatingSystem);
	}
}
