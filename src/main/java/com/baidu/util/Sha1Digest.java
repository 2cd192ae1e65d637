/*
 * Computes the 20-byte SHA-1 digest of a byte array and rethrows a missing algorithm as an
 * unchecked RuntimeException.
 */
package com.baidu.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 扩展摘要算法，提供附加功能
 *
 */
public final class Sha1Digest {	
	/**
	 * SHA1摘要算法，计算数据的的SHA1摘要
	 * 
	 * @param data
	 *            需要计算摘要的数据
	 */
	public static byte[] sha1(byte[] data) {
		MessageDigest sha;
		try {
			sha = MessageDigest.getInstance("SHA-1");
			return sha.digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
