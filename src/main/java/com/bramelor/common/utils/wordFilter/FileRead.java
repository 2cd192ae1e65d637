/*
 * Reads the raw wordfilter resource as UTF-8 text and turns it into a list of non-empty lines;
 * read does the I/O and hands the decoded text to getWords.
 */
package com.bramelor.common.utils.wordFilter;

import android.content.Context;
import android.text.TextUtils;

import com.bramelor.R;
import com.bramelor.common.utils.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;

public class FileRead {
	public static ArrayList<String> read(Context context){
    	try { 
    		InputStream is = context.getResources().openRawResource(R.raw.wordfilter);
    		int lenght = is.available(); 
    		byte[] buffer = new byte[lenght];
    		is.read(buffer);
    		String result =EncodingUtils.getString(buffer, "UTF-8");
    		is.close();
    		return getWords(result);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
		// Null, not an empty list, comes back when opening, reading or decoding throws, so callers
		// must check for it.
		return null;
    }
	public static ArrayList<String> getWords(String s){
		String[] vals = s.split("\n");
		int l = vals.length;
		ArrayList<String> words = new ArrayList<String>();
		for (int i = 0; i < l; i++) {
			// Lines are split on \n only; each goes through checkStr and is kept only if the
			// result is non-empty, so blank lines add nothing.
			String temp = StringUtils.checkStr(vals[i]);
			if (!TextUtils.isEmpty(temp)) {
				words.add(temp);
			}
		}
		return words;
	}
}
