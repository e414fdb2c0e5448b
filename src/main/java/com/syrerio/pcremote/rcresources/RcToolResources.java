package com.syrerio.pcremote.rcresources;

import java.util.ListResourceBundle;

/**
 * Questa classe fornisce un metodo per accedere a ciascuna risorsa.
 *  
 */
public class RcToolResources extends ListResourceBundle
{
	// i nomi iniziano con 'rct' che vuol dire ToolResource 
	/**
	 * Rappresenta le resources comuni alle applicazioni
	 */  
	static final Object[][] contents = {
		{ "rctSetLogLevel", "Select log level" }, 
		{ "rctSetTraceLevel", "Select trace level" }, 
		{ "rctFileMenu", "File" },
		{ "rctHelpMenu", "Help" },
		{ "rctFileMenuMnemonic", "F" },
		{ "rctHelpMenuMnemonic", "H" },
		{ "rctSuccessTextString", "SUCCESS" },
		{ "rctFailedTextString", "FAILED" }};

	/**
	 * @return Object[][] le risorse comuni.
	 */
	public Object[][] getContents() 
	{
		// Each row pairs an "rct" key with its text, as ListResourceBundle expects. The same array
		// is returned on every call.
		return contents;
	}
}
