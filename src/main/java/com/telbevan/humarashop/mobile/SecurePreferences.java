/*
 * Values go in through put, which maps the entry name with toKey and the value with encrypt, then
 * commits, and come out through getString, which maps the name the same way and reverses encrypt
 * with decrypt. A value is therefore found and read back only with the same secure key and
 * encryptKeys flag it was written with. Crypto setup failures while writing or building the key
 * are thrown as IllegalStateException, while read failures give null.
 */
package com.telbevan.humarashop.mobile;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps string values AES-encrypted in a SharedPreferences file. The AES key is the SHA-256 of the
 * secure key given by the caller; each value gets its own random IV, stored in front of the
 * cipher text. With encryptKeys the entry names are stored as an HMAC of the key, so they are not
 * readable either.
 */
public class SecurePreferences {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * One AES block; decrypt takes exactly this many leading bytes as the IV, so both methods must
     * keep the same length.
     */
    private static final int IV_LENGTH = 16;

    private final SharedPreferences preferences;
    private final SecretKeySpec secretKey;
    private final boolean encryptKeys;
    private final SecureRandom random = new SecureRandom();

    public SecurePreferences(Context context, String preferenceName, String secureKey, boolean encryptKeys) {
        this.preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        this.encryptKeys = encryptKeys;
        try {
            // SHA-256 always gives 32 bytes, so the AES key is 256 bits whatever the length of
            // secureKey; a null secureKey throws NullPointerException here.
            byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(secureKey.getBytes(UTF_8));
            this.secretKey = new SecretKeySpec(keyBytes, "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public void put(String key, String value) {
        // commit writes synchronously and its result is ignored; a null value throws
        // NullPointerException inside encrypt.
        preferences.edit().putString(toKey(key), encrypt(value)).commit();
    }

    /**
     * Returns null when the key is absent or its value cannot be decrypted.
     */
    public String getString(String key) {
        String stored = preferences.getString(toKey(key), null);
        if (stored == null)
            return null;
        return decrypt(stored);
    }

    private String toKey(String key) {
        if (!encryptKeys)
            return key;
        try {
            // The same key and name always give the same HMAC, so getString finds what put stored;
            // the 32-byte result encodes to 44 Base64 characters.
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(secretKey);
            return Base64.encodeToString(mac.doFinal(key.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String encrypt(String value) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh IV per call makes the same value, stored twice, produce different stored
            // strings.
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(value.getBytes(UTF_8));
            // Layout is IV then cipher text; for example a 5-byte value pads to 16 bytes of cipher
            // text, giving 32 bytes, which Base64 encodes as 44 characters.
            byte[] stored = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, stored, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, stored, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(stored, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String decrypt(String stored) {
        try {
            byte[] bytes = Base64.decode(stored, Base64.NO_WRAP);
            // PKCS5 padding makes any real cipher text at least 16 bytes, so 16 bytes or fewer
            // cannot be an entry written by encrypt.
            if (bytes.length <= IV_LENGTH)
                return null;
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(Arrays.copyOfRange(bytes, 0, IV_LENGTH)));
            return new String(cipher.doFinal(bytes, IV_LENGTH, bytes.length - IV_LENGTH), UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
