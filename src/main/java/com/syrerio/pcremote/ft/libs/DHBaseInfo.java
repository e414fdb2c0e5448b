package com.syrerio.pcremote.ft.libs;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.KeyAgreement;
import javax.crypto.SecretKey;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * DHBaseInfo - holds the DH parameters, key pair and key agreement state.  
 *
 */
public class DHBaseInfo
{
    // initialized parameters
    public final static int DH_RADIX = 16;
    /**
     * This value is parsed with DH_RADIX when passed to the String constructor, and "5" in base 16
     * is 5.
     */
    public final static String DH_GENERATOR = "5";

    DHParameterSpec dhParameterSpec;
    KeyPairGenerator dhKeyPairGenerator;
    KeyPair dhKeyPair;
    KeyAgreement dhKeyAgree;
    PublicKey dhPubKey;
    byte[] sharedSecret = null;

    /**
     * Constructor 
     * @param param the DH parameters (prime and generator).
     * @exception com.syrerio.pcremote.ft.libs.EncryptionException
     */
    public DHBaseInfo(DHParameterSpec param) throws EncryptionException
    {
        try
        {
            dhParameterSpec = param;

            // Create the parameter.  This is what both
            // parties need to store and to agree on - and it is
            // not secret (similar to p and g in clear text)
            // Initialize generator in a key pair generator object.
            dhKeyPairGenerator = KeyPairGenerator.getInstance("DH",
                    "SunJCE");

            // Both the key pair generator and the agreement are requested from the SunJCE provider
            // by name. Without that provider the constructor fails with an EncryptionException.
            dhKeyPairGenerator.initialize(dhParameterSpec);
            // Create a key pair and private key to handshake
            // with the peer
            dhKeyPair = dhKeyPairGenerator.generateKeyPair();
            // Create a key exchange (handhake) object - and
            // mix in this party's private key
            dhKeyAgree = KeyAgreement.getInstance("DH", "SunJCE");
            dhKeyAgree.init(dhKeyPair.getPrivate(), dhParameterSpec);

        }
        catch (java.security.NoSuchAlgorithmException n)
        {
            // Could not find "DH" factory or "SunJCE" extension
            throw new EncryptionException(
                    "DHBaseInfo::DHBaseInfo: NoSuchAlgorithmException.");
        }
        catch (java.security.InvalidAlgorithmParameterException i)
        {
            // Our parameter set is no good!
            throw new EncryptionException(
                    "DHBaseInfo::DHBaseInfo: InvalidAlgorithmParameterException.");
        }
        catch (java.security.InvalidKeyException ik)
        {
            // Bad initialization of key pair
            throw new EncryptionException(
                    "DHBaseInfo::DHBaseInfo: InvalidKeyException.");
        }
        catch (java.security.NoSuchProviderException np)
        {
            // InitializationException
            throw new EncryptionException(
                    "DHBaseInfo::DHBaseInfo: NoSuchProviderException.");
        }
    }
    
    /**
     * DHBaseInfo - Constructor without the key length.
     * @param prime a String containing the dh_prime in the given radix.
     * @param baseg a String containing the dh_generator in the given radix.
     * @param radix the radix of prime and baseg.
     * @exception com.syrerio.pcremote.ft.libs.EncryptionException
     */
    public DHBaseInfo(String prime, String baseg, int radix)
        throws EncryptionException
    {
        // A prime or generator that does not parse in the radix throws NumberFormatException,
        // which is not turned into an EncryptionException.
        this (new DHParameterSpec(new BigInteger(prime, radix),
                new BigInteger(baseg, radix)));
    }
    
    /**
     * getPubKeyEncoded - Retrieve our public key as a serialized 
     * byte array.
     * @return a byte[] array containing the encoded public key.
     */
    public byte[] getPubKeyEncoded()
    {
        // The X.509 encoding returned here is the format that setPeerPublicKey expects from the
        // other side.
        return dhKeyPair.getPublic().getEncoded();
    }

    /**
     * setPeerPublicKey - Sets the peer's public key so that we know what to
     * encode/decode any flows with.
     * @param encodedKey a byte[] array containing the binary string of the
     * DH public key.
     * @exception com.syrerio.pcremote.ft.libs.EncryptionException
     */
    public void setPeerPublicKey(byte[] encodedKey) throws EncryptionException
    {
        try
        {
            // Turn the encoded keyspec into a DH public key which can be used
            // in the phase 2 of the key agreement 
            dhPubKey = KeyFactory.getInstance("DH")
                                 .generatePublic(new X509EncodedKeySpec(encodedKey));

            // lastPhase is true, so the two-party agreement finishes in this one step.
            dhKeyAgree.doPhase(dhPubKey, true);

            // generateSecret resets the agreement to its state after init, which lets getSecretKey
            // run doPhase again.
            sharedSecret = dhKeyAgree.generateSecret();
        }
        catch (NoSuchAlgorithmException n)
        {
            throw new EncryptionException(
                    "DHBaseInfo::setPeerPublicKey: NoSuchAlgorithmException.");
        }
        catch (InvalidKeySpecException k)
        {
            throw new EncryptionException(
                    "DHBaseInfo::setPeerPublicKey: InvalidKeySpecException.");
        }
        catch (InvalidKeyException i)
        {
            throw new EncryptionException(
                    "DHBaseInfo::setPeerPublicKey: InvalidKeyException.");
        }
    }

    /**
     * Returns the DHParameterSpec to the caller.
     * @return DHParameterSpec.
     */
    public DHParameterSpec getDHParameter()
    {
        return dhParameterSpec;
    }

    /**
     * Returns the shared secret to the caller
     * @return shared secret bytes (as a byte array)
     * @exception EncryptionException
     */
    public byte[] getSharedSecret() throws EncryptionException
    {
        // The secret is null until setPeerPublicKey has succeeded. The internal array is returned,
        // not a copy.
        if (sharedSecret == null)
            throw new EncryptionException(
                    "DHBaseInfo::getSharedSecret: shared secret not available.");

        return sharedSecret;
    }

    /**
     * Provides the SecretKey generated by the specified algorithm
     * @param algorithm a pre-defined key algorithm.
     * @return a SecretKey utilizing the specified algorithm
     * @exception EncryptionException
     * @see javax.crypto.KeyAgreement
     */
    public SecretKey getSecretKey(String algorithm)
            throws EncryptionException
    {
        SecretKey key = null;

        // An empty name is rejected here, and a null name throws NullPointerException.
        if (algorithm.length() == 0)
            throw new EncryptionException(
                    "DHBaseInfo::getSecretKey: specified algorithm is not valid.");

        try
        {
            // Repeats the agreement with the stored peer key. The same private and peer keys yield
            // the same secret that setPeerPublicKey produced.
            dhKeyAgree.doPhase(dhPubKey, true);
            // The key is the leading bytes of the shared secret (24 for DESede).
            key = new SecretKeySpec(dhKeyAgree.generateSecret(), 0, 24, algorithm);
        }
        catch (java.security.InvalidKeyException e)
        {
            // Ok to Ignore
        }
        // An InvalidKeyException leaves key null, so callers get null rather than an exception.
        return key;
    }
}
