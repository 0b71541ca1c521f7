/*
 * Encrypts bytes with single DES in ECB mode with PKCS5 padding. encryptData runs one call at a
 * time on the class lock and delegates to encryptDes, which builds the key and cipher anew on
 * every call; any failure is logged and becomes a null result.
 */
package com.jalmelio.sdk.statistics.utils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 该类封装DES加密实现
 */
public class DesUtil {

	/**
	 * DES加密算法
	 *
	 * @param datas byte数组
	 * @return byte数组
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	private static byte[] encryptDes(byte[] datas, byte[] secureKeys)
			throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		SecureRandom sr = new SecureRandom();
		DESKeySpec key = null;

		// DESKeySpec takes the first 8 bytes of the key, and a key shorter than 8 bytes throws
		// InvalidKeyException, which encryptData turns into null.
		key = new DESKeySpec(secureKeys);

		SecretKey securekey = SecretKeyFactory.getInstance("DES").generateSecret(key);

		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
		// Padding always adds 1 to 8 bytes, so 13 input bytes give 16 output bytes and 16 give 24.
		return cipher.doFinal(datas);
	}

	/**
	 * 加密数据
	 *
	 * @param secureKeys byte数组
	 * @return byte数组
	 */
	public synchronized static byte[] encryptData(byte[] datas,byte[] secureKeys) {
		byte[] data = null;
		try {
			data = encryptDes(datas,secureKeys);
		} catch (Exception e) {
			StatLogger.error("getEncryptData Exception = ",e);
		}
		return data;
	}
}
