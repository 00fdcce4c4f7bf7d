/*
 * Holds one AES key for the process and uses it to encrypt and decrypt strings with AES-GCM. The
 * constructor gets a device key string from KeyStoreKeyGenerator, hashes it with SHA-256 and keeps
 * the first 16 bytes as the key in sks. getEncrypted and getDecrypted share that key and exchange
 * Base64 text that holds a 12-byte IV followed by the ciphertext and its tag. Caught failures are
 * logged or printed and yield an empty string.
 */
package me.velritix.dev.util;

import android.util.Base64;
import android.util.Log;

import in.co.ophio.secure.core.KeyStoreKeyGenerator;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import me.velritix.dev.R;
import me.velritix.dev.app.MyApplication;

/**
 * 加密解密创建
 */
public class KeyUtil {
	private static final String TRANSFORMATION = "AES/GCM/NoPadding";
	private static final int IV_LENGTH = 12;
	private static KeyUtil instance;
	private SecretKeySpec sks;
	private KeyGenerator keyGenerator;

	/**
	 * Runs once, through getInstance. If key setup throws, sks stays null, and later encrypt or
	 * decrypt calls fail inside their try blocks and return empty strings.
	 */
	private KeyUtil() {
		String deviceKey = createNewKeys();
		SecurePreferences spf = new SecurePreferences(MyApplication.getInstance().getContext(), MyApplication.getInstance().getPackageName(),
				deviceKey, true);

		sks = null;
		try {
			// the key is derived from the one kept on the device, not from a bundled resource
			byte[] key = MessageDigest.getInstance("SHA-256").digest(deviceKey.getBytes("UTF-8"));
			// SHA-256 gives 32 bytes, and copyOf keeps the first 16, the length AES-128 needs.
			key = Arrays.copyOf(key, 16);
			SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
			// A second AES key is generated from a SecureRandom seeded with the device key and
			// stored in SecurePreferences under the key_alias string; sks does not use it.
			sr.setSeed(deviceKey.getBytes());
			KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
			keyGenerator.init(128, sr);
			sks = new SecretKeySpec(key, "AES");
			spf.put(MyApplication.getInstance().getString(R.string.key_alias), new String(keyGenerator.generateKey().getEncoded()));
		} catch (Exception e) {
			Log.e("", "AES secret key spec error");
		}
	}

	public static KeyUtil getInstance() {
		if (instance == null) {
			instance = new KeyUtil();
		}
		return instance;
	}

	// 解密: the Base64 text that getEncrypted returns, its IV first
	public String getDecrypted(String encryptedText) {
		try {
			byte[] encrypted = Base64.decode(encryptedText, Base64.NO_WRAP);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			// The IV is read from the first IV_LENGTH bytes of the decoded input with a 128-bit
			// tag. doFinal authenticates and decrypts the rest, so any changed byte fails the tag
			// check and the method returns an empty string.
			cipher.init(Cipher.DECRYPT_MODE, sks, new GCMParameterSpec(128, encrypted, 0, IV_LENGTH));
			byte[] decryptedString = cipher.doFinal(encrypted, IV_LENGTH, encrypted.length - IV_LENGTH);
			return new String(decryptedString, "UTF-8");
		} catch (IllegalArgumentException | InvalidAlgorithmParameterException | UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
		return "";

	}

	// 加密: a fresh IV each time, written before the ciphertext, and the whole as Base64 text
	public String getEncrypted(String plainText) {
		try {
			Cipher c = Cipher.getInstance(TRANSFORMATION);
			c.init(Cipher.ENCRYPT_MODE, sks);
			byte[] encrypted = c.doFinal(plainText.getBytes("UTF-8"));
			// No IV is passed to init, so the cipher picks a fresh one on each call and it must
			// travel with the ciphertext. copyOf puts the IV first and zero-fills up to the total
			// length, and arraycopy then fills from IV_LENGTH onward. For "hi", doFinal returns 2
			// bytes plus a 16-byte tag, 18 in all; with the IV the buffer is 30 bytes, which
			// Base64 turns into 40 characters.
			byte[] ivAndEncrypted = Arrays.copyOf(c.getIV(), IV_LENGTH + encrypted.length);
			System.arraycopy(encrypted, 0, ivAndEncrypted, IV_LENGTH, encrypted.length);

			return Base64.encodeToString(ivAndEncrypted, Base64.NO_WRAP);
		} catch (Exception e) {
			Log.e("", "AES encryption error");
		}
		return "";
	}

	// 创建存储的密钥
	public String createNewKeys() {
		String encryptionKeys = "";
		try {
			KeyStoreKeyGenerator keyGenerator = KeyStoreKeyGenerator.get(MyApplication.getInstance(),
					MyApplication.getInstance().getContext().getPackageName());
			try {
				encryptionKeys = keyGenerator.loadOrGenerateKeys();
			} catch (GeneralSecurityException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return encryptionKeys;
	}

	public void deleteKey() {
	}
}
