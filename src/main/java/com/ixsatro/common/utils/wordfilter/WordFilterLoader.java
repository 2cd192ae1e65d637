/*
 * Reads the app's raw word-list resource as UTF-8 text and turns it into a list of words, one per
 * line, for the word filter.
 */
package com.ixsatro.common.utils.wordfilter;

import android.content.Context;
import android.text.TextUtils;

import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.gameshow.R;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;

/**
 * 终端敏感词加载类
 */
public class WordFilterLoader {

    /**
     * 加载词库
     */
    public static ArrayList<String> loadWordList(Context context) {
        ArrayList<String> result = null;
        try {
            InputStream inputStream = context.getResources().openRawResource(R.raw.wordfilter);
            // The buffer is sized from available() and filled by a single read, so the whole
            // resource is expected to arrive in that one read.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            String words = EncodingUtils.getString(buffer, "UTF-8");
            inputStream.close();

            result = parseWords(words);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Still null if opening, reading, decoding or parsing threw.
        return result;
    }

    /**
     * 解析词汇字符串
     */
    public static ArrayList<String> parseWords(String words) {
        String[] split = words.split("\n");
        int length = split.length;
        ArrayList<String> wordLists = new ArrayList<String>();
        for (int i = 0; i < length; i++) {
            String word = split[i];
            word = FormatUtil.stripNonWord(word);
            // Lines left empty after stripping are skipped, so blank lines never add entries.
            if (!TextUtils.isEmpty(word)) {
                wordLists.add(word);
            }
        }
        return wordLists;
    }

}
