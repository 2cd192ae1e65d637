/*
 * Stores one node of a character trie: each node keeps its children in a table keyed by a
 * one-character string and a link back to its parent, so the word a node ends can be rebuilt by
 * walking upward.
 */
package com.ixsatro.common.utils.wordfilter;

import java.util.Hashtable;
import java.util.Iterator;

public class TrieNode {
    public String character;
    public TrieNode parent;
    public boolean endOfWord = false;
    private Hashtable children = new Hashtable();
    private boolean empty;

    public TrieNode child(String ch) {
        return (TrieNode) children.get(ch);
    }

    public TrieNode addChild(String ch) {
        TrieNode newborn = new TrieNode();
        children.put(ch, newborn);

        newborn.character = ch;
        newborn.parent = this;

        return newborn;
    }

    /**
     * Builds the string by prepending each ancestor's character, stopping after the node whose
     * parent is null.
     */
    public String getWord() {
        String word = character;
        TrieNode curNode = parent;
        while (curNode != null) {
            word = curNode.character + word;
            curNode = curNode.parent;
        }

        return word;
    }

    public boolean isEmpty() {
        int size = 0;
        Iterator iterator = children.entrySet().iterator();
        while (iterator.hasNext()) {
            iterator.next();
            size++;
        }

        empty = (size == 0);
        return empty;
    }
}
