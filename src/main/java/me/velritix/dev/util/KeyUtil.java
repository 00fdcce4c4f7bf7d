package me.velritix.dev.util;

import android.util.Log;

import in.co.ophio.secure.core.KeyStoreKeyGenerator;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import me.velritix.dev.R;
import me.velritix.dev.app.MyApplication;

/**
 * 加密解密创建
 */
public class KeyUtil {
	private static KeyUtil instance;
	private SecretKeySpec sks;
	private KeyGenerator keyGenerator;

	private KeyUtil() {
		SecurePreferences spf = new SecurePreferences(MyApplication.getInstance().getContext(), MyApplication.getInstance().getPackageName(),
				createNewKeys(), true);

		byte[] key = MyApplication.getInstance().getString(R.string.key_hash).getBytes();
		key = Arrays.copyOf(key, 16);
		sks = null;
		try {
			SecureRandom sr = null;
			sr = SecureRandom.getInstance("SHA1PRNG");
			sr.setSeed(createNewKeys().getBytes());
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

	// 解密
	public String getDecrypted(String stringANDroidId) {
		try {
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, sks);
			byte[] decryptedString = cipher.doFinal(stringANDroidId.getBytes());
			return new String(decryptedString);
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

	// 加密
	public String getEncrypted(String stringANDroidId) {
		try {
			Cipher c = Cipher.getInstance("AES");
			c.init(Cipher.ENCRYPT_MODE, sks);
			byte[] encrypted = c.doFinal(stringANDroidId.getBytes());

			return new String(encrypted);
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
