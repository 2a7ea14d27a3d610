/*
 * Turns a password into Base64 text of the IV followed by the ciphertext, and back again, using
 * AES-CBC with PKCS5 padding and a key derived from SEED. encrypt draws a fresh random IV on each
 * call, so the same password gives different text each time, and decryptString splits the first 16
 * bytes off as the IV. Both return "" for empty input or for any crypto or Base64 failure, logging
 * the error.
 */
package com.brideno.helper;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the stored sign-in password: AES with a random IV in front, Base64 encoded.
 * "" stays "", and a value that can't be decrypted reads as "".
 */
public class AutoLoginCredential {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String SEED = "com.VidApp.JSJClasses.credential";
    private static final int IV_LENGTH = 16;

    public static String encrypt(String value) {
        if (TextUtils.isEmpty(value)) return "";
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] data = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            // The layout is 16 IV bytes followed by the ciphertext. For a 5-byte password, PKCS5
            // pads to one 16-byte block, so the output is 32 bytes, or 44 Base64 characters.
            byte[] out = new byte[IV_LENGTH + data.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(data, 0, out, IV_LENGTH, data.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            Log.e("BRIDENO", "password not encrypted", e);
            return "";
        }
    }

    public static String decryptString(String value) {
        if (TextUtils.isEmpty(value)) return "";
        try {
            byte[] in = Base64.decode(value, Base64.NO_WRAP);
            // A value of 16 bytes or fewer has no ciphertext after the IV, so it reads as ""
            // without calling the cipher.
            if (in.length <= IV_LENGTH) return "";
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(in, 0, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.e("BRIDENO", "password not decrypted", e);
            return "";
        }
    }

    private static SecretKeySpec key() throws GeneralSecurityException {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(SEED.getBytes(StandardCharsets.UTF_8));
        // Takes the first 16 of the 32 SHA-256 bytes, which gives an AES-128 key. The same seed
        // always yields the same key, so stored values still decrypt across app runs.
        return new SecretKeySpec(hash, 0, 16, "AES");
    }
}
