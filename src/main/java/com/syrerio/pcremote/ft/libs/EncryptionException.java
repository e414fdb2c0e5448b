package com.syrerio.pcremote.ft.libs;

/**
 * EncryptionException.
 * 
 */
public class EncryptionException extends Exception
{
	/**
	 * EncryptionException - Constructor
	 * @param msg
	 */
	EncryptionException(String msg)
	{
		// These constructors are package-private, so only classes in this package can create the
		// exception.
		super(msg);
	}
	
	/**
	 * EncryptionException - Constructor
	 */
	EncryptionException()
	{
		super();
	}
}
