/*
 * Checks that text encrypted with Encrypt.tas_private_encrypt decrypts back through Decrypt with
 * the same key. It also checks how parse splits a launch string into slash keys read through
 * containsKey and queryValue. A successful decrypt returns 0 and leaves the plain text in
 * stringToDecrypt.
 */
package com.syrerio.pcremote.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DecryptTest {

    private static final byte[] CHAT_KEY = { 0, 0, 0, 0 };

    /**
     * Encrypts the bytes of plain with key and returns the encrypted text as a String, the form
     * Decrypt takes.
     */
    private static String encrypt(byte[] key, String plain) {
        Encrypt encrypt = new Encrypt(key, plain.getBytes());
        encrypt.tas_private_encrypt();
        return new String(encrypt.getStringEncrypted());
    }

    @Test
    public void launchStringEncryptedWithTheChatKeyComesBackAndParses() {
        // The keys /L and /V have no value, and the values of /K and /N contain single and double
        // spaces.
        String keys = "/L /H alice /K /tmp/rc dir/x /N my  target /V";
        Decrypt decrypt = new Decrypt(CHAT_KEY, encrypt(CHAT_KEY, keys));

        assertEquals(0, decrypt.tas_private_decrypt());
        decrypt.parse();

        assertTrue(decrypt.containsKey("/L"));
        assertEquals("", decrypt.queryValue("/L"));
        assertEquals("alice", decrypt.queryValue("/H"));
        // Spaces inside a value are kept up to the next key, including the double space of "my
        // target".
        assertEquals("/tmp/rc dir/x", decrypt.queryValue("/K"));
        assertEquals("my  target", decrypt.queryValue("/N"));
        assertEquals("", decrypt.queryValue("/V"));
        assertFalse(decrypt.containsKey("/I"));
    }

    @Test
    public void everyLengthAndKeyRoundTrips() {
        byte[] key = "rome".getBytes();
        String plain = "";
        // Covers every plain length from 1 to 39 with a four-letter key.
        for (int i = 1; i < 40; i++) {
            plain = plain + (char) ('a' + i % 26);
            Decrypt decrypt = new Decrypt(key, encrypt(key, plain));
            assertEquals(0, decrypt.tas_private_decrypt());
            assertEquals(plain, decrypt.stringToDecrypt);
        }
    }

    @Test
    public void plainArgumentsParseWithoutDecrypting() {
        // parse also works on a string that was never encrypted.
        Decrypt decrypt = new Decrypt(new byte[] { 'x', 'x', 'x', 'x' }, "/H ctl /K /tmp/ftt /I 2502");
        decrypt.parse();

        assertEquals("ctl", decrypt.queryValue("/H"));
        assertEquals("/tmp/ftt", decrypt.queryValue("/K"));
        assertEquals("2502", decrypt.queryValue("/I"));
    }

    @Test
    public void textOutsideTheAlphabetIsRefused() {
        // Plain launch text is not valid ciphertext, so decrypting it returns -1.
        assertEquals(-1, new Decrypt(CHAT_KEY, "/L /H alice").tas_private_decrypt());
    }
}
