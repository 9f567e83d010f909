/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using one static key and
 * one static IV. Ciphertext travels as URL-safe Base64 without padding. decrypt undoes encrypt
 * only because both read the same key, IV and Base64 flags; changing any of these in one method
 * alone breaks round trips.
 */
package org.brivarix.ttoa.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESHelper {
    /**
     * The UTF-8 bytes of this string form the AES key, so their length must be 16, 24 or 32 or
     * cipher.init throws InvalidKeyException.
     */
    private static String key = "REPLACE_WITH_32_BYTE_AES_KEY_XXX";
    private static byte[] ivBytes = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };


    public static String encrypt(String plainText) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {

        // Empty input returns empty output without touching the cipher; null input throws
        // NullPointerException here.
        if (plainText.equals("")) {
            return "";
        }

        byte[] keyBytes = key.getBytes("UTF-8");
        byte[] plaintTextBytes = plainText.getBytes("UTF-8");
        IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);

        SecretKeySpec newKey = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, newKey, ivSpec);
        byte[] encryptedBytes = cipher.doFinal(plaintTextBytes);

        // The output uses '-' and '_' in place of '+' and '/' and has no trailing '=' characters.
        return Base64.encodeToString(encryptedBytes, Base64.URL_SAFE | Base64.NO_PADDING);


    }

    public static String decrypt(String encryptedtext) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {

        if (encryptedtext.equals("")) {
            return "";
        }

        byte[] keyBytes = key.getBytes("UTF-8");

        // The decode flags must mirror encrypt's. A wrong key or altered text usually fails in
        // doFinal with BadPaddingException.
        byte[] cipherTextBytes = Base64.decode(encryptedtext.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_PADDING);

        IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);

        SecretKeySpec newKey = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, newKey, ivSpec);
        byte[] decryptedBytes = cipher.doFinal(cipherTextBytes);
        return new String(decryptedBytes, "UTF-8");
    }
}
