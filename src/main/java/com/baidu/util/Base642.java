/*
 * Converts between bytes and Base64 text using the standard alphabet with '=' padding. encode
 * packs each 3 input bytes into 4 alphabet characters, adds a '\n' after every 76 output
 * characters and pads the last 1 or 2 leftover bytes. decode trims trailing whitespace and '=',
 * skips whitespace inside the data, rebuilds 24-bit groups, and uses the pad count to emit the
 * final partial group.
 */
package com.baidu.util;

import java.io.UnsupportedEncodingException;

/**
 * Base64数据转码
 */
public final class Base642 {
	/**
	 * 基本转换表，6个bit的数据，对应一个字符，编码与解码通用
	 */
	private static final byte[] ALPHABET = { (byte) 'A', (byte) 'B', (byte) 'C',
			(byte) 'D', (byte) 'E', (byte) 'F', (byte) 'G', (byte) 'H',
			(byte) 'I', (byte) 'J', (byte) 'K', (byte) 'L', (byte) 'M',
			(byte) 'N', (byte) 'O', (byte) 'P', (byte) 'Q', (byte) 'R',
			(byte) 'S', (byte) 'T', (byte) 'U', (byte) 'V', (byte) 'W',
			(byte) 'X', (byte) 'Y', (byte) 'Z', (byte) 'a', (byte) 'b',
			(byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f', (byte) 'g',
			(byte) 'h', (byte) 'i', (byte) 'j', (byte) 'k', (byte) 'l',
			(byte) 'm', (byte) 'n', (byte) 'o', (byte) 'p', (byte) 'q',
			(byte) 'r', (byte) 's', (byte) 't', (byte) 'u', (byte) 'v',
			(byte) 'w', (byte) 'x', (byte) 'y', (byte) 'z', (byte) '0',
			(byte) '1', (byte) '2', (byte) '3', (byte) '4', (byte) '5',
			(byte) '6', (byte) '7', (byte) '8', (byte) '9', (byte) '+',
			(byte) '/' };

	/**
	 * The second argument is the charset name used to turn the ASCII output bytes into a String;
	 * an unknown name throws UnsupportedEncodingException.
	 */
	public static String encode(byte[] lpStr, String decode)
			throws UnsupportedEncodingException {
		byte[] src = lpStr;

		int nBase64StrLen = src.length * 4 / 3;

		// create buffer for base64 data stream
		byte[] pszBase64 = new byte[nBase64StrLen
				+ nBase64StrLen / 76 // '\n' occurs every 76 chars
				+ 3 // safety margin
		];

		// convert to base64 string

		int wSrcEnd = src.length - src.length % 3;
		int dwSrcPos = 0;
		// nL counts the inserted newlines, so wDstPos - nL is the number of data characters
		// written; a '\n' follows each 76 of them, which is every 19 groups.
		int nL = 0;
		int wDstPos = 0;
		while (dwSrcPos < wSrcEnd) {

			// convert 3 byte to 4 new byte
			pszBase64[wDstPos++] = ALPHABET[(src[dwSrcPos] & 0xfc) >> 2];
			pszBase64[wDstPos++] = ALPHABET[((src[dwSrcPos] & 0x03) << 4)
					| ((src[dwSrcPos + 1] & 0xf0) >> 4)];
			pszBase64[wDstPos++] = ALPHABET[((src[dwSrcPos + 1] & 0x0f) << 2)
					| ((src[dwSrcPos + 2] & 0xc0) >> 6)];
			pszBase64[wDstPos++] = ALPHABET[src[dwSrcPos + 2] & 0x3f];
			dwSrcPos += 3;

			if ((((wDstPos - nL) % 76 == 0) && wDstPos != 0)) // 添加换行符
			{
				nL++;
				// add '\n'
				pszBase64[wDstPos++] = '\n';
			}
		}

		// One leftover byte gives 2 characters plus "==", and two give 3 characters plus "="; for
		// example {0x4D} becomes "TQ==".
		switch (src.length % 3) {
		case 1:
			pszBase64[wDstPos++] = ALPHABET[(src[wSrcEnd] & 0xfc) >> 2];
			pszBase64[wDstPos++] = ALPHABET[(src[wSrcEnd] & 0x03) << 4];
			pszBase64[wDstPos++] = (byte) '=';
			pszBase64[wDstPos++] = (byte) '=';
			break;

		case 2:
			pszBase64[wDstPos++] = ALPHABET[(src[wSrcEnd] & 0xfc) >> 2];
			pszBase64[wDstPos++] = ALPHABET[((src[wSrcEnd] & 0x03) << 4)
					| ((src[wSrcEnd + 1] & 0xf0) >> 4)];
			pszBase64[wDstPos++] = ALPHABET[((src[wSrcEnd + 1] & 0x0f) << 2)];
			pszBase64[wDstPos++] = (byte) '=';
			break;
		default:
			break;
		}

		return new String(pszBase64, 0, wDstPos, decode);
	};

	/**
	 * 数据解码，当数据长度不是4的倍数时可能出现错误!
	 * 
	 * @param pData
	 *            需要解码的数据
	 * @return 解码后的数据
	 */
	public static byte[] decode(byte[] pData) {
		return decode(pData, pData.length);
	}

	/**
	 * 数据解码，当数据长度不是4的倍数时可能出现错误!
	 * 
	 * @param pData
	 *            需要解码的数据
	 * @param nLen
	 *            数据的有效长度
	 * @return 解码后的数据
	 */
	public static byte[] decode(byte[] pData, int nLen) {
		// Capacity is 3 bytes per 4 input bytes; fewer than 4 input bytes return an empty array
		// without reading the data.
		int nDataLen = (nLen / 4) * 3;
		if (nDataLen == 0)
			return new byte[0];

		byte[] pbtBuf = new byte[nDataLen];
		int nPadCount = 0;

		// Trailing newline, carriage return, space, tab and '=' are trimmed, and only the '='
		// characters are counted for the padding step.
		while (pData[nLen - 1] == (byte) '\n' || pData[nLen - 1] == (byte) '\r'
				|| pData[nLen - 1] == (byte) ' ' || pData[nLen - 1] == (byte) '\t' || pData[nLen - 1] == (byte) '=') {
			if (pData[nLen - 1] == (byte) '=')
				nPadCount++;
			nLen--;
		}

		int nCurChar, nSrcIndex = 0;
		int nBinCache = 0, nDstIndex = 0;

		for (int i = 0; i < nLen; i++) {
			// ASCII to BASE64_MAPPING ALPHABET conversion

			if (pData[i] == (byte) '\n' || pData[i] == (byte) '\r' || pData[i] == (byte) ' ' || pData[i] == (byte) '\t')
				continue; // skip delimiters

			nCurChar = pData[i];

			// 'a' minus 'G' is 26 and '0' plus 4 is 52, which matches the ALPHABET order; any
			// other character makes the method return null.
			if (nCurChar >= 'A' && nCurChar <= 'Z')
				nCurChar -= 'A';

			else if (nCurChar >= 'a' && nCurChar <= 'z')
				nCurChar -= 'G';

			else if (nCurChar >= '0' && nCurChar <= '9')
				nCurChar += 4;

			else if (nCurChar == '+')
				nCurChar = 62;

			else if (nCurChar == '/')
				nCurChar = 63;
			else
				return null; // decoding error

			// The masks take the low 24 bits, which hold the last four 6-bit values; after every
			// fourth character they are written out as three bytes.
			nBinCache = (nBinCache << 6) | (byte) nCurChar;

			if ((nSrcIndex % 4) == 3) {
				pbtBuf[nDstIndex++] = (byte) ((nBinCache & 0x00FF0000) >> 16);
				pbtBuf[nDstIndex++] = (byte) ((nBinCache & 0x0000FF00) >> 8);
				pbtBuf[nDstIndex++] = (byte) ((nBinCache & 0x000000FF));
			}
			nSrcIndex++;
		}

		// adjust size of buffer if necessary
		if (nPadCount > 0) {
			// Shifting by 6 bits per '=' fills the partial group out to 24 bits; "TQ==" gives
			// (19<<6|16)<<12 = 0x4D0000, so one byte 0x4D is emitted, while one '=' yields two
			// bytes.
			nBinCache <<= nPadCount * 6;
			pbtBuf[nDstIndex++] = (byte) ((nBinCache & 0x00ff0000) >> 16);
			if (nPadCount == 1)
				pbtBuf[nDstIndex++] = (byte) ((nBinCache & 0x0000ff00) >> 8);
		}

		byte[] aRet = new byte[nDstIndex];
		System.arraycopy(pbtBuf, 0, aRet, 0, nDstIndex);
		return aRet;
	}
}
