/*
 * Wraps the JCE "DESede/CBC/NoPadding" cipher behind four static calls: encrypt and decrypt, each
 * with a whole-array form and an offset form that writes into a caller-supplied buffer. Every call
 * builds its own Cipher and initialization vector, so no state is kept between calls and the
 * methods share nothing but the key passed in. Checked JCE failures are rethrown as
 * EncryptionException, which carries only a message naming the exception type. Because no padding
 * is applied, callers must pad their data to whole 8-byte blocks before encrypting and remove any
 * padding themselves after decrypting.
 */
package com.syrerio.pcremote.ft.libs;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES3 uses DESede to encrypt and decrypt.
 *
 */
public class DES3
{
    /**
     * decrypt
     * 
     * @param dh_key - SecretKey used to Decrypt
     * @param input - byte[] to be decrypted
     * 
     * @return byte[] - decrypted data
     * @exception EncryptionException
     */
    public static byte[] decrypt(SecretKey dh_key, byte[] input)
            throws EncryptionException
    {
        byte[] decrypted_bytes = null;
        Cipher cipher;
        try
        {
            // CBC requires an IV as long as one DESede block, which is 8 bytes; this must match
            // the IV used by the encrypt methods byte for byte, or the first decrypted block comes
            // out garbled.
            byte iv[] = { (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0,
                    (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0 };
            IvParameterSpec ivspec = new IvParameterSpec(iv);

            // With NoPadding the input length must be a multiple of 8: a 24-byte input decrypts to
            // 24 bytes, but a 20-byte input makes doFinal throw IllegalBlockSizeException, which
            // is rethrown below.
            cipher = Cipher.getInstance("DESede/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, dh_key, ivspec);
            // doFinal processes the whole array in one call and resets the cipher; since the
            // cipher is local, nothing carries over to the next call.
            decrypted_bytes = cipher.doFinal(input);
        }
        catch (javax.crypto.NoSuchPaddingException n)
        {
            // Each catch rethrows with a fixed text naming the method and exception type, so the
            // caller sees only that text and not the original exception.
            throw new EncryptionException(
                    "DES3::decrypt: NoSuchPaddingException.");
        }
        catch (javax.crypto.BadPaddingException n)
        {
            throw new EncryptionException(
                    "DES3::decrypt: BadPaddingException.");
        }
        catch (java.security.InvalidKeyException n)
        {
            throw new EncryptionException("DES3::decrypt: InvalidKeyException.");
        }
        catch (javax.crypto.IllegalBlockSizeException n)
        {
            throw new EncryptionException(
                    "DES3::decrypt: IllegalBlockSizeException.");
        }
        catch (java.security.InvalidAlgorithmParameterException n)
        {
            throw new EncryptionException(
                    "DES3::decrypt: InvalidAlgorithmParameterException.");
        }
        catch (java.security.NoSuchAlgorithmException n)
        {
            throw new EncryptionException(
                    "DES3::decrypt: NoSuchAlgorithmException.");
        }
        // Only reached when doFinal succeeded, so the result is never the initial null; with
        // NoPadding it has the same length as input.
        return decrypted_bytes;
    }

    /**
     * decrypt
     * 
     * @param dh_key - SecretKey used to Decrypt
     * @param input - to be decrypted
     * @param inOffset - offset for input
     * @param inLen - len for input
     * @param output - decrypted bytes
     * @param outOffset - offset for output
     * 
     * @return int - number of bytes stored in output
     * @exception EncryptionException
     * @exception javax.crypto.ShortBufferException
     */
    public static int decrypt(SecretKey dh_key, byte[] input, int inOffset,
            int inLen, byte[] output, int outOffset) throws EncryptionException,
            javax.crypto.ShortBufferException
    {
        // Offset form of decrypt: reads inLen bytes starting at input[inOffset] and writes the
        // plaintext into output starting at outOffset.
        int bytes_decrypted = 0;
        Cipher cipher;
        try
        {
            byte iv[] = { (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0,
                    (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0 };
            IvParameterSpec ivspec = new IvParameterSpec(iv);

            cipher = Cipher.getInstance("DESede/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, dh_key, ivspec);
            // ShortBufferException is not caught here and goes straight to the caller when output
            // has fewer than inLen bytes after outOffset; for example, 16 input bytes written at
            // offset 10 need an output array of at least 26 bytes.
            bytes_decrypted = cipher.doFinal(input, inOffset, inLen, output,
                    outOffset);
        }
        catch (NoSuchPaddingException n)
        {
            throw new EncryptionException(
                    "DES3::decrypt: NoSuchPaddingException.");
        }
        catch (BadPaddingException n)
        {
            throw new EncryptionException(
                    "DES3::decrypt: BadPaddingException.");
        }
        catch (java.security.NoSuchAlgorithmException n)
        {
            throw new EncryptionException(
                    "DES3::decrypt: NoSuchAlgorithm.");
        }
        catch (javax.crypto.IllegalBlockSizeException n)
        {
            throw new EncryptionException(
                    "DES3::decrypt: IllegalBlockSizeException.");
        }
        catch (java.security.InvalidAlgorithmParameterException n)
        {
            throw new EncryptionException(
                    "DES3::decrypt: InvalidAlgorithmParameterException.");
        }
        catch (java.security.InvalidKeyException n)
        {
            throw new EncryptionException(
                    "DES3::decrypt: InvalidKeyException.");
        }
        // Number of plaintext bytes written into output, which equals inLen for whole blocks
        // because no padding is removed.
        return bytes_decrypted;
    }

    /**
     * encrypt
     * 
     * @param dh_key - SecretKey used to Encrypt
     * @param input - to be encrypted
     * 
     * @return encrypted byte[]
     * @exception EncryptionException
     */
    public static byte[] encrypt(SecretKey dh_key, byte[] input)
            throws EncryptionException
    {
        // Mirrors the whole-array decrypt with the same IV and transformation, so text it produces
        // can be read back by either decrypt method given the same key.
        byte[] encrypted_bytes = null;
        Cipher cipher;
        try
        {
            byte iv[] = { (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0,
                    (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0 };
            IvParameterSpec ivspec = new IvParameterSpec(iv);

            cipher = Cipher.getInstance("DESede/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, dh_key, ivspec);
            // No padding is added, so a 20-byte input fails with IllegalBlockSizeException, while
            // 24 bytes give exactly 24 bytes of ciphertext.
            encrypted_bytes = cipher.doFinal(input);
        }
        catch (NoSuchPaddingException n)
        {
            throw new EncryptionException(
                    "DES3::decrypt: NoSuchPaddingException.");
        }
        catch (BadPaddingException n)
        {
            throw new EncryptionException(
                    "DES3::decrypt: BadPaddingException.");
        }
        catch (java.security.NoSuchAlgorithmException n)
        {
            throw new EncryptionException(
                    "DES3::decrypt: NoSuchAlgorithm.");
        }
        catch (javax.crypto.IllegalBlockSizeException n)
        {
            throw new EncryptionException(
                    "DES3::decrypt: IllegalBlockSizeException.");
        }
        catch (java.security.InvalidAlgorithmParameterException n)
        {
            throw new EncryptionException(
                    "DES3::decrypt: InvalidAlgorithmParameterException.");
        }
        catch (java.security.InvalidKeyException n)
        {
            throw new EncryptionException(
                    "DES3::decrypt: InvalidKeyException.");
        }
        return encrypted_bytes;
    }

    /**
     * encrypt
     * 
     * @param dh_key - SecretKey used to Encrypt
     * @param input - to be encrypted
     * @param inOffset - offset for input bytes
     * @param inLen - length of the input bytes
     * @param output - output bytes
     * @param outOffset - offset for the output bytes
     * 
     * @return int - number of bytes stored in output
     * @exception EncryptionException
     */
    public static int encrypt(SecretKey dh_key, byte[] input, int inOffset,
            int inLen, byte[] output, int outOffset)
            throws EncryptionException,
            javax.crypto.ShortBufferException
    {
        // Offset form of encrypt; like the offset decrypt, it lets ShortBufferException through
        // when output is too small.
        int bytes_encrypted = 0;
        Cipher cipher;
        try
        {
            byte iv[] = { (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0,
                    (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0 };
            IvParameterSpec ivspec = new IvParameterSpec(iv);
            cipher = Cipher.getInstance("DESede/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, dh_key, ivspec);
            // Encrypts input[inOffset .. inOffset+inLen) straight into output at outOffset; inLen
            // must be a multiple of 8.
            bytes_encrypted = cipher.doFinal(input, inOffset,
                    inLen, output, outOffset);
        }
        catch (NoSuchPaddingException n)
        {
            throw new EncryptionException(
                    "DES3::decrypt: NoSuchPaddingException.");
        }
        catch (BadPaddingException n)
        {
            throw new EncryptionException(
                    "DES3::decrypt: BadPaddingException.");
        }
        catch (java.security.NoSuchAlgorithmException n)
        {
            throw new EncryptionException(
                    "DES3::decrypt: NoSuchAlgorithm.");
        }
        catch (javax.crypto.IllegalBlockSizeException n)
        {
            throw new EncryptionException(
                    "DES3::decrypt: IllegalBlockSizeException.");
        }
        catch (java.security.InvalidAlgorithmParameterException n)
        {
            throw new EncryptionException(
                    "DES3::decrypt: InvalidAlgorithmParameterException.");
        }
        catch (java.security.InvalidKeyException n)
        {
            throw new EncryptionException(
                    "DES3::decrypt: InvalidKeyException.");
        }
        // Count of ciphertext bytes written, equal to inLen since NoPadding keeps the ciphertext
        // the same length as the plaintext.
        return bytes_encrypted;
    }
}
