/*
 * Writes string entries to a private SharedPreferences file, encrypting each value, and the entry
 * name too when encryptKeys is set. The AES key is the first 16 bytes of the SHA-256 hash of the
 * secret's UTF-8 bytes, so the same secret always yields the same key. Encrypted bytes are stored
 * as single-line Base64.
 */
package me.velritix.dev.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Preferences whose values, and keys if asked, are stored AES-encrypted with a key made from the
 * given secret.
 */
public class SecurePreferences {

    private final SharedPreferences preferences;
    private final SecretKeySpec key;
    private final boolean encryptKeys;

    public SecurePreferences(Context context, String preferenceName, String secureKey, boolean encryptKeys) {
        this.preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        this.encryptKeys = encryptKeys;
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(secureKey.getBytes("UTF-8"));
            // Cutting the 32-byte hash down to 16 bytes gives a 128-bit AES key.
            this.key = new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
        } catch (Exception e) {
            // A missing algorithm or encoding is rethrown unchecked, so construction either
            // succeeds with a key or fails.
            throw new IllegalStateException(e);
        }
    }

    public void put(String name, String value) {
        // The cipher mode adds no random input, so an encrypted name comes out the same on every
        // write and keeps pointing at the same entry. apply() saves in the background.
        preferences.edit().putString(encryptKeys ? encrypt(name) : name, encrypt(value)).apply();
    }

    private String encrypt(String value) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // NO_WRAP keeps the Base64 text on one line.
            return Base64.encodeToString(cipher.doFinal(value.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
