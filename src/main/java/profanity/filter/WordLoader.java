/*
 * Reads the raw word-list resource as UTF-8 text and turns it into a list of cleaned words, one
 * per line, skipping any line that is empty after cleaning.
 */
package profanity.filter;

import android.content.Context;
import android.text.TextUtils;

import com.ds.xmpp.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class WordLoader {
	
	public static ArrayList<String> loadWords(Context context){
		ArrayList<String> words = null;
		InputStream is = null;
		try {
			is = context.getResources().openRawResource(R.raw.wordfilter);
			// The buffer is sized by available() and filled by a single read call; any exception
			// is printed and the method then returns null instead of a list.
			byte[] buf = new byte[is.available()];
			is.read(buf);
			String content = new String(buf, "UTF-8");
			words = parseWords(content);
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return words;
	}
	
	public static ArrayList<String> parseWords(String content){
		String[] lines = content.split("\n");
		final int length = lines.length;
		ArrayList<String> words = new ArrayList<String>();
		for(int i = 0; i < length; i++){
			String line = normalize(lines[i]);
			if(TextUtils.isEmpty(line)){
				continue;
			}
			words.add(line);
		}
		return words;
	}
	
	public static String normalize(String line){
		// \\W removes every character outside a-z, A-Z, digits and underscore, so the line "b-a
		// d\r" becomes "bad".
		return TextUtils.isEmpty(line) ? "" : line.replaceAll("\\W", "");
	}
}
