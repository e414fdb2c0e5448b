package com.syrerio.pcremote.util;

import java.util.HashMap;

/**
 * Inverse of Encrypt: turns the 64-alphabet string back into the plain array, then reads the
 * "/X value" pairs of the launch string.
 */
public class Decrypt
{
	/**
	 * Holds the encoded text until tas_private_decrypt succeeds, then the plain text that parse
	 * reads.
	 */
	String stringToDecrypt;		// stringa da decriptare (poi decriptata)
	byte[] dKey;			// chiave per la decriptazione
	int indexKey;			// indice corrente nella chiave
	HashMap<String, String> values = new HashMap<String, String>();	// coppie /X valore

	/**
	 * Costruisce un oggetto data la chiave e la stringa da decriptare
	 */
	public Decrypt( byte[] key, String string )
	{
		// The caller's key is copied, so later changes to that array do not affect decryption.
		dKey = new byte[key.length];
		System.arraycopy( key, 0, dKey, 0, key.length );
		stringToDecrypt = string;
	}

	/**
	 * Decripta la stringa: restituisce 0 se ok, -1 in caso di errore
	 */
	public int tas_private_decrypt()
	{
		byte[] crypStr = compress( stringToDecrypt.getBytes() );
		// Each alphabet character carries 6 bits, so at least 12 characters are needed to reach 9
		// bytes (12 * 6 / 8 = 9).
		if (crypStr == null || crypStr.length < 9)
			return -1;

		indexKey = 0;
		// One key position runs across salt and body. The salt starts from a zero previous byte,
		// and its last byte seeds the body.
		byte[] salt = decryptString( dKey, crypStr, 0, 4, (byte)0 );
		// The body is the bytes between the 4-byte salt and the last 4 bytes, which are not
		// decoded here.
		byte[] plain = decryptString( dKey, crypStr, 4, crypStr.length - 8, salt[salt.length-1] );
		stringToDecrypt = new String( plain );
		return 0;
	}

	/**
	 * Inverso di Encrypt.encryptString: ogni carattere in chiaro e' lo xor del carattere
	 * criptato, del byte corrente della chiave e del carattere precedente in chiaro
	 */
	byte[] decryptString( byte[] dKey, byte[] sString, int start, int len, byte prevChar )
	{
		byte[] plain = new byte[len];

		for( int i = 0; i < len; i++ )
		{
			plain[i] = (byte)(prevChar ^ dKey[indexKey++] ^ sString[start + i]);
			prevChar = plain[i];

			if( indexKey == dKey.length )
				indexKey = 0;
		}
		return plain;
	}

	/**
	 * Inverso di Encrypt.expand: ogni carattere dell'Alfabeto 64 porta 6 bit, dal meno
	 * significativo del primo byte in poi; null se un carattere non e' dell'alfabeto
	 */
	byte[] compress( byte[] ibuf )
	{
		String base64els = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_.";
		byte[] obuf = new byte[ibuf.length * 6 / 8];
		int bits = 0, nbits = 0, osize = 0;

		for (int k = 0; k < ibuf.length; k++)
		{
			// A byte above 127 is sign-extended to a negative code, which is never found, so it
			// yields null.
			int value = base64els.indexOf( ibuf[k] );
			if (value < 0)
				return null;
			// Bits queue from the low end. After two characters 12 bits are held, the low 8 go out
			// and 4 wait for the next character.
			bits |= value << nbits;
			nbits += 6;
			if (nbits >= 8)
			{
				obuf[osize++] = (byte) bits;
				bits >>= 8;
				nbits -= 8;
			}
		}
		return obuf;
	}

	/**
	 * Legge le coppie "/X valore" della stringa: una chiave e' '/' seguito da una lettera e da
	 * uno spazio o dalla fine; il valore e' il testo fino alla chiave seguente, anche vuoto
	 */
	public void parse()
	{
		String key = null;
		StringBuffer value = new StringBuffer();
		// The limit -1 keeps empty words, so runs of spaces inside a value survive. Words before
		// the first key are dropped.
		String[] words = stringToDecrypt.trim().split(" ", -1);

		values.clear();
		for (int i = 0; i < words.length; i++)
		{
			if (words[i].length() == 2 && words[i].charAt(0) == '/' && Character.isLetter(words[i].charAt(1)))
			{
				// A repeated key replaces the earlier value.
				if (key != null)
					values.put(key, value.toString().trim());
				key = words[i];
				value.setLength(0);
			}
			else
				value.append(words[i]).append(' ');
		}
		if (key != null)
			values.put(key, value.toString().trim());
	}

	public boolean containsKey( String key )
	{
		return values.containsKey( key );
	}

	public String queryValue( String key )
	{
		return values.get( key );
	}
}
