/*
 * generateKey turns a password and salt into a 128-bit AES key with 1000 PBKDF2 rounds. The same
 * password and salt always give the same key, so both sides must share them. getEnString and
 * getDeString must use that same key, and each reverses the other over the IV-prefixed Base64
 * text.
 */
package com.norlatix.common.security;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/CBC with a key derived from a password (PBKDF2). The text form is Base64 of a random IV
 * followed by the cipher text, so one plain text encrypts differently each time.
 */
public class AesUtil {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    public static SecretKey generateKey(String password, String salt) {
        try {
            // A null password or salt fails inside the try, so it surfaces as the
            // IllegalStateException below, just as an unavailable algorithm does.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt.getBytes(StandardCharsets.UTF_8), 1000, 128);
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            return new SecretKeySpec(key, "AES");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getEnString(String input, SecretKey key) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(input.getBytes(StandardCharsets.UTF_8));
        // Example: a 5-byte input pads to one 16-byte block, so out holds 16 IV bytes plus 16
        // cipher bytes, 32 bytes, which encode to 44 Base64 characters.
        byte[] out = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        return Base64Utils.encode(out);
    }

    public static String getDeString(String input, SecretKey key) throws Exception {
        byte[] data = Base64Utils.decode(input, android.util.Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The first 16 decoded bytes are the IV that getEnString wrote. Text that decodes to fewer
        // than 16 bytes fails when the IV is built, and a wrong key usually fails as bad padding.
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, IV_LENGTH));
        return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
    }
}
