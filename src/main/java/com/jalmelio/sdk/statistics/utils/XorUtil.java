/*
 * XORs a byte array with a key in place; xorEncrypt runs xorBytes on the class lock and returns
 * that same array, or null after logging if it throws, as on a null array.
 */
package com.jalmelio.sdk.statistics.utils;

/**
 * 该类封装XOR加密实现
 */
public class XorUtil {
    /**
     * 加密
     *
     * @param data byte数组
     * @param key byte数组
     * @return byte数组
     */
    private static byte[] xorBytes(byte[] data, byte[] key) {

        int keySize = key.length;
        int dataSize = data.length;

        // Only the first min(dataSize, keySize) bytes change: with 5 data bytes and a 3-byte key,
        // bytes 3 and 4 stay as they were, and a second call with the same key restores the input.
        for (int i = 0; i < Math.min(dataSize, keySize); i++) {
            data[i] = (byte) (data[i] ^ key[i]);
        }

        return data;
    }

    /**
     * 加密数据
     *
     * @param data byte数组
     * @param key byte数组
     * @return byte数组
     */
    public synchronized static byte[] xorEncrypt(byte[] data,byte[] key) {
        byte[] encryptedData = null;
        try {
            encryptedData = xorBytes(data,key);
        } catch (Exception e) {
            StatLogger.error("getEncryptData Exception = ", e);
        }
        return encryptedData;
    }


}
