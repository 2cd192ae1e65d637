/*
 * Static checks on user input strings, each compiling its regular expression on every call and
 * returning whether the text matches.
 */
package com.ixsatro.common.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class Validator {

	public static boolean isValidMobile(String mobile) {
		if (TextUtils.isEmpty(mobile)) {
			return false;
		}
		// Eleven digits starting with 1, whose second digit is 3, 4, 5, 7 or 8.
		String regex = "^1[3-578]\\d{9}$";

		return Pattern.compile(regex).matcher(mobile).matches();

	}

	/**
	 * 验证用户名：用户名只能为字母、数字、汉字、连字符和下划线
	 * 
	 * @param username
	 * @return
	 */
	public static boolean isValidUsername(String username) {
		if (TextUtils.isEmpty(username)) {
			return false;
		}
		// 用户名只能由字母、数字、汉字、连字符和下划线组成
		String regex = "^[A-Za-z0-9\u4e00-\u9fa5-_]+$";

		return Pattern.compile(regex).matcher(username).matches();

	}

	/**
	 * 验证字符串是由字母数字或汉字组成
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isAlphanumericChinese(String str) {
		String regex = "^[A-Za-z0-9\u4e00-\u9fa5]+$";
		return Pattern.compile(regex).matcher(str).matches();
	}

	/**
	 * 验证字符串是否全是由汉字组成
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isChineseOnly(String str) {
		String regex = "^[\u4e00-\u9fa5]+$";
		return Pattern.compile(regex).matcher(str).matches();
	}

	/**
	 * 验证字符串中是否有空格
	 * 
	 * @param str
	 * @return
	 */
	public static boolean containsSpace(String str) {
		// Finds only the ASCII space character, not tabs or other whitespace.
		String regex = " ";
		return Pattern.compile(regex).matcher(str).find();
	}

	/**
	 * 验证QQ号
	 * @param qqnumber
	 * @return
     */
	public static boolean isValidQqNumber(String qqnumber){
		// matches() requires the whole string: 5 to 15 digits, no leading zero.
		String regex = "[1-9][0-9]{4,14}";
		return Pattern.compile(regex).matcher(qqnumber).matches();
	}
}
