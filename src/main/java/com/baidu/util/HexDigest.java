/*
 * Formats bytes as two-digit hex text and gives MD5 digests in that form.
 */
package com.baidu.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 扩展摘要算法，提供附加功能
 */
public final class HexDigest {
	/**
	 * 
	 * @param data
	 *            需要转换的数据
	 * @param sep
	 *            16进制数字之间的分隔符
	 * @param upper
	 *            数字形式是否为大写
	 * @return
	 */
	public static String toHex(byte[] data, String sep, boolean upper)
			 {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			// Masking with 0xff maps negative bytes to 128..255, and single digits get a leading
			// zero; sep follows every byte, so {0x0A, 0xFF} with ":" gives "0A:FF:".
			int i = b & 0xff;
			String str = Integer.toHexString(i);
			if (upper)
				str = str.toUpperCase();
			if (str.length() == 1)
				sb.append("0");
			sb.append(str);
			sb.append(sep);
		}
		return sb.toString();
	}

	/**
	 * MD5摘要算法，计算数据的MD5摘要，并以16进制数字形式表示
	 * 
	 * @param data
	 *            需要计算摘要的数据
	 * @param upper
	 *            数字形式是否为大写
	 * @return
	 */
	public static String md5Hex(byte[] data, boolean upper)  {
		try {
			// The 16-byte digest becomes 32 hex characters with no separator.
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			md5.update(data);
			byte[] sign = md5.digest();
			return toHex(sign, "", upper);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
