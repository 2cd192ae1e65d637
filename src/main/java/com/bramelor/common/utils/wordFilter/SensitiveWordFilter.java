package com.bramelor.common.utils.wordFilter;

import java.util.List;

/**
 * Character trie of sensitive words. replaceSensitiveWord masks each match with one asterisk per
 * character.
 */
public class SensitiveWordFilter {
	public TreeNode treeRoot;
	/**
	 * Rebuilds the trie from scratch, so earlier registrations are discarded. Shared prefixes
	 * reuse nodes, and isEnd lets both "ab" and "abc" be words. An empty string marks the root
	 * itself as an end.
	 */
	public void regSensitiveWords(List<String> sensitiveWordsList) {
		
		// 生成一个空的根节点
		this.treeRoot = new TreeNode();
		this.treeRoot.value = "";
		
		// 根据每个敏感词生成一棵敏感词树
		TreeNode node = treeRoot;
		int j = 0;
		
		int sLength = sensitiveWordsList.size();
		for(int i=0;i<sLength;i++) {
			String s = sensitiveWordsList.get(i);
			int l = s.length();
			node = treeRoot;
			while (j < l) {
				String t = String.valueOf(s.charAt(j));
				TreeNode child = node.getChild(t);
				if (child == null) {
					child = node.addChild(t);
				}
				node = child;
				j++;
			}
			node.isEnd = true;
			// j is shared across words and must be reset before the next word.
			j = 0;
		}
	}
	
	/**
	 * Walks the trie, remembering the last complete word on the current path in tempNode and its
	 * last index in tempStart.
	 */
	public String replaceSensitiveWord(String resourceStr) {
		// 从根节点开始匹配
		TreeNode pointer = treeRoot;
		
		String resultStr = resourceStr;
		
		TreeNode tempNode = null;
		
		int tempStart = 0;
		int start = -1;
		
		for(int i=0;i<resultStr.length() || pointer!=treeRoot;) {
			// At the end of the input a partial match is treated as a mismatch.
			TreeNode t = i<resultStr.length() ? pointer.getChild(String.valueOf(resultStr.charAt(i))) : null;
			if (t != null) {
				if(t.isEnd) {
					// 更新敏感词的最后一个字符的位置
					tempStart = i;
					// 更新敏感词
					tempNode = t;
				}
				pointer = t;
				// 第一次确定敏感词的开始位置
				if(start==-1) {
					start = i;
				}
				i++;
				
			} else {
				if(tempNode!=null && tempNode.isEnd) {
					String sensitiveWord = tempNode.getFullWord();
					// replace masks every occurrence in the whole string. The mask has the same
					// length, so indices stay valid.
					resultStr = resultStr.replace(sensitiveWord, getReplaceWord(sensitiveWord.length()));
					
					// Resume just after the matched word's last character once the i++ below runs.
					i=tempStart;
					
				} else if(pointer!=treeRoot){
					// No word completed, so back up to the match start and retry from the
					// character after it.
					i=start;
					start = -1;
				}
				
				pointer = treeRoot;
				i++;
				tempNode = null;
				
			}
		}
		// A word that ends at the end of the input is handled by the else branch above, so nothing
		// is normally pending here.
		if(tempNode!=null && tempNode.isEnd) {
			String sensitiveWord = tempNode.getFullWord();
			resultStr = resultStr.replace(sensitiveWord, getReplaceWord(sensitiveWord.length()));
		}
		
		return resultStr;
	}

	/**
	 * For example, length 3 gives "***".
	 */
	private static String getReplaceWord(int length) {
		String replaceWord = "";
		for(int i=0;i<length;i++) {
			replaceWord = replaceWord+"*";
		}
		return replaceWord;
	}

}
