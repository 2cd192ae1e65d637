package com.ixsatro.common.utils.wordfilter;

import java.util.List;

public class SensitiveWordFilter {
    public TrieNode root;

    /**
     * Rebuilds the trie from scratch, so each call drops the words added by earlier calls. filter
     * needs this to run first, because root is null until then.
     */
    public void addWords(List<String> words) {
        this.root = new TrieNode();
        // The root's empty character means getWord adds nothing in front of the word.
        root.character = "";

        int size = words.size();
        for (int i = 0; i < size; i++) {
            String word = words.get(i);
            int length = word.length();

            TrieNode cur = root;
            for (int j = 0; j < length; j++) {
                // One trie level per UTF-16 char.
                String ch = String.valueOf(word.charAt(j));
                TrieNode child = cur.child(ch);
                if (child == null) {
                    child = cur.addChild(ch);
                }

                cur = child;
            }

            cur.endOfWord = true;
        }
    }

    /**
     * Replaces every matched word in the line with '*' characters.
     */
    public String filter(String line) {
        int sensitiveEnd = 0;
        int sensitiveStart = -1;
        TrieNode cur = root;
        TrieNode lastEndNode = null;
        int i = 0;
        while (i < line.length() || cur != root) {
            // At the end of the line a partial match is treated as a mismatch.
            TrieNode child = i < line.length() ? cur.child(String.valueOf(line.charAt(i))) : null;
            if (child != null) {
                // Each end-of-word node on the current path replaces the previous one, so the
                // longest word wins: with "ab" and "abc", the line "abcd" masks "abc".
                if (child.endOfWord) {
                    lastEndNode = child;
                    sensitiveEnd = i;
                }

                if (sensitiveStart == -1) {
                    sensitiveStart = i;
                }

                cur = child;

            } else {
                if (lastEndNode != null) {
                    String sensitive = lastEndNode.getWord();
                    int sensitiveLen = sensitive.length();
                    // replace masks every occurrence of the word in the line, not just this one.
                    // The stars keep the length, so i and sensitiveEnd stay valid: "xaby" with
                    // word "ab" becomes "x**y".
                    line = line.replace(sensitive, stars(sensitiveLen));

                    // continue with the char after the match (i++ below)
                    i = sensitiveEnd;
                    lastEndNode = null;
                } else {
                    // roll back
                    if (cur != root) {
                        // After a partial match fails, scanning restarts one char past where that
                        // match began, because i++ follows.
                        i = sensitiveStart;
                        sensitiveStart = -1;
                    }
                }

                cur = root;
            }

            i++;
        }

        // A match that runs to the end of the line is handled by the mismatch branch above, so
        // nothing is normally pending here.
        if (lastEndNode != null) {
            String sensitive = lastEndNode.getWord();
            int sensitiveLen = sensitive.length();
            line = line.replace(sensitive, stars(sensitiveLen));
        }

        return line;
    }

    private static String stars(int n) {
        String str = "";
        for (int i = 0; i < n; i++) {
            str += "*";
        }

        return str;
    }

}
