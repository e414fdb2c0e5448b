package com.syrerio.pcremote.util;

import java.util.Random;

/**
 * Output is the encrypted 4-byte salt, then the encrypted data, then the salt again, all mapped to
 * the 64-character alphabet below.
 */
public class Encrypt
{
	byte[] stringToEncrypt;	// array da criptare
	byte[] stringEncrypted;	// array criptato
	byte[] dKey;			// chiave per la criptazione
	int indexKey;			// servono per l'encrypt()

	/**
	 * Costruisce un oggetto data la chiave e l'array da criptare
	 */
	public Encrypt( byte[] key, byte[] array )
	{
		// The constructor and setters copy their input arrays, so later changes to the caller's
		// arrays do not affect this object.
		stringToEncrypt = new byte[array.length];
		System.arraycopy( array, 0, stringToEncrypt, 0, array.length);
		
		dKey = new byte[key.length];
		System.arraycopy( key, 0, dKey, 0,key.length );
	}

	// Test (main)
	public static void main(String[] args)
	{
		Encrypt tstCrypt = new Encrypt( "rome".getBytes(),
				                        "Tivoli Remote Control 3.8".getBytes() );		
		if( tstCrypt.tas_private_encrypt() == 0 )
		
			System.out.println( "\nArray criptato: " + 
					            new String( tstCrypt.getStringEncrypted()) ); 
	}
	
	/**
	 * Determina il valore per la variabile privata stringToEncrypt
	 */
	public void setStringToEncrypt( byte[] s ) 
	{
		stringToEncrypt = new byte[s.length];
		System.arraycopy( s, 0, stringToEncrypt, 0, s.length);
	}
	
	/** 
	 * Determina il valore per la variabile locale dKey
	 */
	public void setKey( byte[] key ) 
	{
		dKey = new byte[key.length];
		System.arraycopy( key, 0, dKey, 0,key.length );
	}
	
	/**
	 * Restituisce l'array di bytes da criptare
	 */
	public byte[] getStringToEncrypt()
	{
		return stringToEncrypt;
	}
	
	/**
	 * Restituisce l'array di bytes criptato
	 */
	public byte[] getStringEncrypted()
	{
		return stringEncrypted;
	}
	
	/**
	 * Cripta l'array stringToEncrypt
	 */
	void xor_encrypt()
	{		
		// A fresh random salt is drawn on every call, so the same input and key give a different
		// result each time.
		Random valueRand = new Random();
		Integer num = new Integer( valueRand.nextInt() );
		
		//Genera un salt di 4 byte in binario
		indexKey = 0;// resetta l'indice del dKey
		// The salt bytes run from low to high: 0x12345678 gives {0x78, 0x56, 0x34, 0x12}.
		byte salt[] = new byte[] {( byte )( num.intValue()                                 & 0xff),
			                      ( byte )((num.intValue() & 0x0000ff00)>>8) ,
			                      ( byte )((num.intValue() & 0x00ff0000)>>16),
			                      ( byte )((num.intValue() & 0xff000000)>>24)};

		// The buffer holds the data plus 8 salt bytes. For example, 25 bytes become 33.
		byte[] crypStr = new byte[salt.length + stringToEncrypt.length + salt.length];
		
		// indexKey was reset to 0, so the key starts at its first byte. It then carries on across
		// all three segments without resetting.
		System.arraycopy( encryptString( dKey, salt, (byte)0), 0, crypStr,0, salt.length );
		
		// The data chain starts from the last plain salt byte.
		System.arraycopy( encryptString( dKey, stringToEncrypt, salt[salt.length-1] ), 0, 
				          crypStr, salt.length, stringToEncrypt.length );		
		
		// The trailing salt chains from the last plain data byte, so stringToEncrypt must not be
		// empty.
		System.arraycopy( encryptString( dKey, salt, stringToEncrypt[stringToEncrypt.length-1]), 0,
				          crypStr, stringToEncrypt.length+salt.length, salt.length );
				
		stringEncrypted = expand( crypStr );		
	}
	
	/**
	 * Effettua la criptazione vera e propria. In pratica codifica ogni carattere 
	 * della stringa passata in input con uno xor tra il carattere precedente in chiaro
	 * e il byte corrente della chiave
	 * e restituisce la stringa passata criptata
	 */
	byte[] encryptString( byte[] dKey, byte[] sString, byte prevChar )
	{
		// Each output byte is the previous plain byte XOR the key byte XOR the current byte. With
		// prevChar 0, key 0x10 and input 0x41, the result is 0x51. The key must not be empty.
		byte[] crytedStr = new byte[sString.length];
		byte prevChar2;
		
		for( int i = 0; i < sString.length; i++ )
		{
			prevChar2 = sString[i];
			crytedStr[i] = (byte)(prevChar ^ dKey[indexKey++] ^ sString[i]);
			
			// The chain uses plaintext, not the output.
			prevChar = prevChar2;
			
			if( indexKey == dKey.length )
				indexKey = 0;
		} 
		return crytedStr;		
	}

	/**
	 * Questo metodo espande un'array di bytes in un array in cui
	 * ogni byte contiene 6 bit dell'array di partenza seguendo la tabella dell'Alfabeto 64:
	 * Value Encoding  Value Encoding  Value Encoding  Value Encoding
	 *      0 A            17 R            34 i            51 z
	 *      1 B            18 S            35 j            52 0
	 *      2 C            19 T            36 k            53 1
	 *      3 D            20 U            37 l            54 2
	 *      4 E            21 V            38 m            55 3
	 *      5 F            22 W            39 n            56 4
	 *      6 G            23 X            40 o            57 5
	 *      7 H            24 Y            41 p            58 6
	 *      8 I            25 Z            42 q            59 7
	 *      9 J            26 a            43 r            60 8
	 *     10 K            27 b            44 s            61 9
	 *     11 L            28 c            45 t            62 _ (underscore)
	 *     12 M            29 d            46 u            63 . (dot)
	 *     13 N            30 e            47 v
	 *     14 O            31 f            48 w
	 *     15 P            32 g            49 x
	 *     16 Q            33 h            50 y
	 */
	byte[] expand( byte[] ibuf )
	{
		byte[] fin;
		// The upper bound for ceil(8n/6) output values. For example, 33 bytes give 44 values.
		byte[] obuf = new byte[(ibuf.length/3 + 1)*4 + 1];
		int osize = 0, ix = 0;
		int done = 0;
		int k;
		
		// 65='A', 66='B', 67='C', ...
		byte[] base64els = new byte[] {
			65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 
			79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 
			99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110,
			111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121,
			122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 95, 46,
		};
		
		int bits;
		int shift = 0;
		int imax = ibuf.length;
		
		bits = 0x3f;
		while (ix < imax)
		{
			// obuf starts zeroed, so |= builds each 6-bit value. Bits are taken from the low end
			// of each byte first.
			obuf[osize] |= (ibuf[ix] & (bits&0xff)) >> shift;
			if (shift > 2 && ix < imax-1)
				obuf[osize] |= (ibuf[ix+1] & ( ( bits>>8 )&0xff) ) << 8-shift;
			bits <<= 6;
			shift += 6;
			if (shift >= 8)
			{
				ix++;
				bits >>= 8;
				shift -= 8;
				done = 0;
			}
			else
				done = 1;
			osize++;
		}
		if (done == 1)
		{
			obuf[osize] |= (ibuf[ix] & (bits&0xff)) >> shift;
			osize++;
		}
		
		// Ora converte i valori nei loro corrispondenti della tabella "ALFABETO 64"
		for (k=0; k<osize; k++)
			obuf[k] = base64els[obuf[k]];
		
		// Only the osize values actually produced are kept.
		fin = new byte[osize];
		System.arraycopy( obuf, 0, fin,0, osize);
		
		// Ora restituisce solo la parte di array che realmente interessa
		return fin;
	}
	
	/** 
  	 * Criptatura della stringa con chiave key: in realtà uno xor bit a bit di ogni elemento dell'array.
	 * <P>
	 * Note:
	 *  - gli array sono determinati nel costruttore
	 * <P>
	 * Return value:<BR>
	 *  0 - Ok
	 *  -1 - in caso di errore
	 */
	public int tas_private_encrypt()
	{

		 // test input parameter 
		if (stringToEncrypt.length == 0)
				return -1;
			
		// xor_encrypt reads the last data byte, so the empty check above must come first.
		xor_encrypt();
		
		return 0;
	}
}
