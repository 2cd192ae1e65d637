package com.ixsatro.common.utils;

/**
 * The request cipher: the same AES as AesUtils, under the name GameShowRequest uses.
 */
public class CryptoUtils {

    public static String encrypt(String key, String data) {
        return AesUtils.encrypt(key, data);
    }

    public static String decrypt(String key, String data) {
        return AesUtils.decrypt(key, data);
    }
}
