/*
 * Encrypts and decrypts strings with Triple DES in ECB mode with PKCS5 padding, converting between
 * UTF-8 text and Base64 ciphertext. A lazily created singleton builds the key once from the Base64
 * constant, and encode and decode both use that key with a fresh Cipher per call.
 */
package com.dalribex.android.service.util;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class CryptUtil3DES {

	public static final String CRYPT_KEY = "Z29sZi50aGlua3RlYy5jbi9zZXJ2aWNl";

	/** 算法 */
	private static final String CRYPT_ALGORITHM = "DESede";
	private static final String CRYPT_ALGORITHM_ECB_MODE = "DESede/ECB/PKCS5Padding";

	public static final String CHAR_CODEDING = "UTF-8";
	private static CryptUtil3DES instance;
	private Key deskey;

	private CryptUtil3DES() {
		initKey();
	}

	private void initKey() {
		try {
			byte[] key = Base64.decode(CRYPT_KEY.getBytes(CHAR_CODEDING),Base64.DEFAULT);

			// DESedeKeySpec needs at least 24 key bytes and uses the first 24.
			DESedeKeySpec spec = new DESedeKeySpec(key);
			SecretKeyFactory keyfactory = SecretKeyFactory.getInstance(CRYPT_ALGORITHM);
			deskey = keyfactory.generateSecret(spec);
		} catch (Exception e) {
		}
	}

	public static CryptUtil3DES getInstance() {
		if (instance == null) {
			instance = new CryptUtil3DES();
		}
		return instance;
	}

	public String encode(String data) throws Exception {
		Cipher cipher = Cipher.getInstance(CRYPT_ALGORITHM_ECB_MODE);
		cipher.init(Cipher.ENCRYPT_MODE, deskey);
		// Padding rounds the input up to whole 8-byte blocks, so 5 UTF-8 bytes give 8 bytes of
		// ciphertext and 8 bytes give 16.
		byte[] bOut = cipher.doFinal(data.getBytes(CHAR_CODEDING));

		return Base64.encodeToString(bOut, Base64.DEFAULT);
	}

	public String decode(String data) throws Exception {
		Cipher cipher = Cipher.getInstance(CRYPT_ALGORITHM_ECB_MODE);
		cipher.init(Cipher.DECRYPT_MODE, deskey);
		byte[] bOut = cipher.doFinal(Base64.decode( data.getBytes(CHAR_CODEDING),Base64.DEFAULT));
		return new String(bOut, CHAR_CODEDING);
	}

}
