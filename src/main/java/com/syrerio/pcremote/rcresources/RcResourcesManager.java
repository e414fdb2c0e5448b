package com.syrerio.pcremote.rcresources;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Questa classe rappresenta un manager per la gestione delle risorse.
 * Essa mantiene aggiornato l'oggetto resourceBundle e ne permette l'accesso. 
 * 
  */
public class RcResourcesManager
{
	// tipi di applicazioni trattate
	public static final byte CHAT_APPLICATION = 1;
	/**
	 * Application codes for initializeResources; any other value loads only the tool bundle and
	 * leaves the application bundle as it was.
	 */
	public static final byte FTP_APPLICATION = 2;
	public static final byte CONTROLLER_APPLICATION = 3;
	public static final byte RD_APPLICATION = 4;
	
	/**
	 * Determina il valore per la variabile locale defaultLocale.
	 * @param newlocale <code>Locale</code> il nuovo valore per defaultLocale.
	 */
	public static void setLocale( Locale newlocale )
	{
		// Takes effect only at the next initializeResources, since both bundles are loaded with
		// the locale current at that call.
		defaultLocale = newlocale;
	}
	
	/**
	 * Restituisce la <code>Locale</code> dopo averla settata.
	 * @return <code>Locale</code> la locale associata alla <code>ResourceBundle</code>
	 */
	public static Locale getLocale()
	{
		return defaultLocale;
	}
	
	/**
	 * Inizializza i bundle descrittori dei file di resources associati alle risorse
	 * passate copiando i riferimenti nelle variabili 
	 *	-toolResourceBundle  		che è dato da RcToolResources
	 *	-applicationResourceBundle si riferisce alle risorse già nominate
	 *
	 * @param		application Indica quali ResourceBundle settare, ossia Chat, Ftp, Controller, RD
	 * @exception	MissingResourceException in caso di errore.
	 */	
	public static final void initializeResources( byte application ) throws MissingResourceException
	{
		//Recupero le resources della utility di configurazione
		toolResourceBundle = ResourceBundle.getBundle( "com.syrerio.pcremote.rcresources.RcToolResources", 
													   defaultLocale );
		
		// There is no default case: an unknown code keeps the previous application bundle, or null
		// if none was ever loaded.
		switch( application )
		{
			case( CHAT_APPLICATION ):
				applicationResourceBundle = ResourceBundle.getBundle( "com.syrerio.pcremote.rcresources.ChatResources", 
					  								   			  defaultLocale );
				break;
			case( FTP_APPLICATION ):
				applicationResourceBundle = ResourceBundle.getBundle( "com.syrerio.pcremote.rcresources.FtpResources", 
							                            			  defaultLocale );
				break;
			case( CONTROLLER_APPLICATION ):
				applicationResourceBundle = ResourceBundle.getBundle( "com.syrerio.pcremote.rcresources.TivoliRCResourceBundle", 
	  												   			 	  defaultLocale );
				break;
			case(RD_APPLICATION):
				applicationResourceBundle = ResourceBundle.getBundle("com.syrerio.tse.ServiceEverywhereConsoleResources",
																  defaultLocale);		
				break;																				 
		}
	}
	
	/**
	 * Restituisce l'oggetto Object associato alla chiave key.
	 * @param		key la chiave per la ricerca.
	 * @return		Object l'oggetto trovato.
	 * @exception	MissingResourceException in caso di errore.
	 */
	public static final Object getObject( String key ) throws MissingResourceException
	{
		// The "rct" prefix is case-sensitive. Until initializeResources has run both bundles are
		// null, so every lookup fails.
		if (key.startsWith("rct"))
		{
			return toolResourceBundle.getObject( key );
		}
		else 
		{	
			return applicationResourceBundle.getObject( key );
		}
	}
	
	/**
	 * Restituisce la stringa associata alla chiave key.
	 * @param		key la chiave per la ricerca.
	 * @return		String la stringa trovata.
	 * @exception	MissingResourceException in caso di errore.
	 */
	public static final String getString( String key ) throws MissingResourceException
	{
		// Same routing as getObject: "rct" keys go to the tool bundle, all others to the
		// application bundle.
		if (key.startsWith("rct"))
		{
			return toolResourceBundle.getString( key );
		}
		else 
		{	
			return applicationResourceBundle.getString( key );
		}
	}
	
	/**
	 * Restituisce il carattere Character associato alla chiave key.
	 * @param		key la chiave per la ricerca.
	 * @return		Character il carattere trovato.
	 * @exception	MissingResourceException in caso di errore.
	 */
	public static final char getChar( String key ) throws MissingResourceException
	{
		//il getObject returna un oggetto Character se il key passato è effettivamente
		//una Char
		return ( ( Character )getObject( key ) ).charValue();
	}
		
	/**
	 * Questa è la locale correntemente selezionata.
	 */
	private static Locale defaultLocale = Locale.getDefault();
	
	/**
	 * ResourceBundle contenente le risorse comuni, ossia tutti
	 * i nomi che iniziano con 'rct'.
	 */
	private static ResourceBundle toolResourceBundle = null;
	/**
	 * ResourceBundle contenente le risorse per l'applicazione, ossia la risorsa che
	 * si vuole tradotta.
	 */
	private static ResourceBundle applicationResourceBundle = null;
}
