/*
 * Provides the MD5, HMAC-SHA256 and AES-CBC helpers that request code uses for signing and
 * encryption. The digest methods share hex for output, and both AES methods go through aesCBC,
 * which builds a new Cipher on every call, so no cipher state is shared between threads. Security
 * failures come back as unchecked exceptions, except in aesCBCDecryptToBytes, which passes
 * GeneralSecurityException to the caller.
 */
package com.milavia.sdk.base.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Digests and ciphers for requests. Keys and texts are taken as UTF-8; digests come as lowercase hex.
 * AES is AES/CBC/PKCS5Padding, the key's UTF-8 bytes (16, 24 or 32) as the key.
 */
public class FunEncrypt {

    /**
     * Always returns 32 hex characters. The algorithm is always present, so the checked exception
     * is rethrown unchecked.
     */
    public static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the cipher text as Base64 without line breaks
     */
    public static String aesCBCEncrypt(String key, byte[] iv, String text) {
        try {
            // A key whose UTF-8 length isn't 16, 24 or 32 bytes, or an IV that isn't 16 bytes,
            // fails in init and surfaces as IllegalArgumentException.
            byte[] bytes = aesCBC(Cipher.ENCRYPT_MODE, key, iv, text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * @param bytes the raw cipher text (already Base64-decoded)
     */
    public static byte[] aesCBCDecryptToBytes(String key, byte[] iv, byte[] bytes) throws GeneralSecurityException {
        // A wrong key or corrupted input usually fails the padding check in doFinal and throws
        // BadPaddingException, which reaches the caller.
        return aesCBC(Cipher.DECRYPT_MODE, key, iv, bytes);
    }

    public static String hmacSHA256Encrypt(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // Returns 64 hex characters, because the 32-byte HMAC-SHA256 output takes two
            // characters per byte.
            return hex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static byte[] aesCBC(int mode, String key, byte[] iv, byte[] input) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(input);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff turns the signed byte -1 into 255, so it prints "ff" rather than a
            // sign-extended value; 0x0a prints "0a" because of the zero padding.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
