/*
 * Encrypts and decrypts strings with AES-CBC under a key derived from a passphrase; decrypt needs
 * the same passphrase that encrypt used.
 */
package com.zalmedex.bento.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of the cross-app preferences file. The cipher text is one Base64 line (a random
 * IV followed by the encrypted text), so it reads back the same when line breaks are dropped.
 */
public class CryptoUtil {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static String encrypt(String pass, String text) throws Exception {
        // A fresh random 16-byte IV on every call, so the same text encrypts to different output
        // each time.
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key(pass), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        // Bytes 0 to 15 are the IV and the rest is the cipher body; decrypt reads back the same
        // split.
        byte[] out = new byte[iv.length + body.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String pass, String text) throws Exception {
        byte[] in = Base64.decode(text, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // Input shorter than 16 bytes throws, and a wrong pass usually fails the padding check and
        // throws.
        cipher.init(Cipher.DECRYPT_MODE, key(pass), new IvParameterSpec(in, 0, 16));
        return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec key(String pass) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(pass.getBytes(StandardCharsets.UTF_8));
        // AES-128 key: the first 16 of the 32 SHA-256 bytes of the UTF-8 pass.
        return new SecretKeySpec(digest, 0, 16, "AES");
    }
}
