/*
 * Encrypts a string's UTF-8 bytes with AES in CBC mode under a key and IV fixed as class
 * constants, returning the raw ciphertext bytes.
 */
package com.taobao.munion.base.anticheat;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * aes加密类
 */
public class AesCipher {
	
	 private static final String KEY = "AES_KEY_16_BYTES";
	 private static final String IV = "AES_IV_16_BYTES!";
	 private static final String CHARSET = "utf-8";

	public static byte[] encrypt(String content){
		try {
			IvParameterSpec iv = new IvParameterSpec(IV.getBytes());
			SecretKeySpec skeySpec = new SecretKeySpec(KEY.getBytes(), "AES");

			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

			return cipher.doFinal(content.getBytes(CHARSET));
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure is only printed, and the caller receives null instead of an exception.
			return null;
		}
	}
}
