/*
 * Node of a character trie: each node keeps its children in a hashtable keyed by a one-character
 * string, and parent links let any node rebuild the word that leads to it.
 */
package com.bramelor.common.utils.wordFilter;

import java.util.Hashtable;
import java.util.Iterator;

public class TreeNode {
	public String value;
	/**
	 * Set on the node holding a word's last character; nodes that are only prefixes stay false.
	 */
	public boolean isEnd = false;
	private Hashtable data;
	public TreeNode parent;
	private boolean isLeaf;
	
	
	public TreeNode() {
		this.data = new Hashtable();
	}
	
	public TreeNode getChild(String id) {
		return (TreeNode)this.data.get(id);
	}
	
	public TreeNode addChild(String id) {
		TreeNode dn = new TreeNode();
		this.data.put(id, dn);
		dn.value = id;
		dn.parent = this;
		return dn;
	}
	
	/**
	 * Prepends each ancestor's value, walking up until parent is null.
	 */
	public String getFullWord() {
		String word = value;
		TreeNode temp = parent;
		while (temp!=null) {
			word = temp.value+word;
			temp = temp.parent;
		}
		return word;
	}
	
	public boolean isLeaf() {
		int count = 0;
		Iterator it = this.data.entrySet().iterator();
		while (it.hasNext()) {
			it.next();
			count++;
		}
		this.isLeaf = count==0?true:false;
		return this.isLeaf;
	}
}
