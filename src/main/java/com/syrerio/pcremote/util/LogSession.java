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
		String psCSLibName;

		// A "/" separator picks the Unix library name, anything else the Windows one.
		if (File.separator.compareTo("/") == 0)
		{			
			psCSLibName = "libupcall.so";
		}
		else
		{
			psCSLibName = "upcall.dll";
		}        
		
        try 
		{
            // The path is concatenated as given, so it must end with a separator. A load failure
            // is only printed.
            System.load(psProfilePath.concat(psCSLibName)); // prepare upcall
        }
		catch(UnsatisfiedLinkError e) 
		{
            System.out.println("Unable to find "+psProfilePath.concat(psCSLibName));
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
