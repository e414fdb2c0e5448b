/*
 * Declares the native session-logging call that LogSession.logSession forwards its four strings
 * to.
 */
package com.syrerio.pcremote.util;

/**
 * Calling logSessionShutdown throws UnsatisfiedLinkError unless LogSession.init has loaded the
 * native library.
 */
class LogSessionLib
{	
 	/***
	 * UserId：字符串形式 
	 * IPAddress： 字符串形式
	 * serviceIdentifier：字符串形式
	 * operatingSystem：字符串形式
	 */
	public native void logSessionShutdown( String userID,
											String IPAddress,
											String serviceIdentifier,
											String operatingSystem);		
}
