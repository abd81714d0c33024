/*
 * Checks FunEncrypt against fixed vectors: AES-128-CBC output for a known key, IV and JSON text,
 * decryption back to the same text, an MD5 digest and an HMAC-SHA256 digest.
 */
package com.milavia.sdk.base.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FunEncryptTest {

    @Test
    public void aesMatchesOpensslAndRoundTrips() throws Exception {
        // AES-CBC needs a 16-byte IV, and this 16-character string gives exactly that; the
        // 16-character key makes it AES-128.
        byte[] iv = "fedcba9876543210".getBytes();
        // openssl enc -aes-128-cbc -K hex("0123456789abcdef") -iv hex("fedcba9876543210") | base64
        String cipher = FunEncrypt.aesCBCEncrypt("0123456789abcdef", iv, "{\"user_id\":\"u1\"}");
        assertEquals("oOEQ3LNA+PuYa82HJ3I78XU0cOPpKJij2QUrK4u42Yw=", cipher);
        // Encryption returns Base64 text while decryption takes raw bytes, so the cipher text is
        // decoded with NO_WRAP first.
        byte[] plain = FunEncrypt.aesCBCDecryptToBytes("0123456789abcdef", iv, Base64.decode(cipher, Base64.NO_WRAP));
        assertEquals("{\"user_id\":\"u1\"}", new String(plain, StandardCharsets.UTF_8));
    }

    @Test
    public void digestsMatchKnownVectors() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", FunEncrypt.md5("abc"));
        // RFC 4231 test case 2
        assertEquals("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843",
                FunEncrypt.hmacSHA256Encrypt("Jefe", "what do ya want for nothing?"));
    }
}
