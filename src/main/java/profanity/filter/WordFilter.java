package profanity.filter;

import java.util.List;

/**
 * 敏感词过滤类
 *
 */
/**
 *  根据当前节点查找子节点
	对于树的数据结构
	每个节点代表一个字符
	节点之下的子节点代表 下一个可能的字符
	根节点没有值 可以理解为树的loop
	_ (start)
	/ \
	/ \
	a b
	_/ \_ _/ \_
	/ \ / \ / \ / \
	a b a b a b a b
	/\ /\ /\ /\ /\ /\ /\ /\
	a b a b a b a b a b a b a b a b

	用hashtable代替hashmap
	用Character(string) 代替char

	 *      abchijklmn
	 *        bcd
	 *        hijk
 */
public class WordFilter {
	public TrieNode root;
	public WordFilter(){
	}
	
	/**
	 * 根据词列表 构造词过滤器
	 * @param words
	 */
	public void build(List<String> words){
		root = new TrieNode();
		root.segment = "";
		final int size = words.size();
		for(int i = 0; i < size; i++){
			String word =  words.get(i);
			final int len = word.length();
			TrieNode curNode = root;
			for(int idx = 0; idx < len; idx++){
				String segment = String.valueOf(word.charAt(idx));
				TrieNode child = curNode.getChild(segment);
				if(child == null){
					child = curNode.addChild(segment);
				}
				curNode = child;
			}
			curNode.endOfWord = true;
		}
	}
	
	/**
	 * 过滤敏感词
	 * @param fullWords 当前全部字符
	 * @return 敏感词替换为*后的字符
	 */
	public String filter(String fullWords){
		// root is null until build() runs.
		int newStartIdx = -1;
		int end = -1;
		
		int i = 0;
		TrieNode node = root;
		TrieNode leaf = null;

		while(true){
			if(i >= fullWords.length() && node == root){
				break;
			}
			
			String segment = i < fullWords.length() ? String.valueOf(fullWords.charAt(i)) : null;
			TrieNode child = segment != null ? node.getChild(segment) : null;
			if(child != null){
				// leaf and end track the longest word matched from the current start; with "ab"
				// and "abc", input "abcd" becomes "***d".
				if(child.endOfWord){
					leaf = child;
					end = i;
				}
				if(newStartIdx == -1){
					newStartIdx = i;
				}
				i++;
				node = child;
			}else{
				if(leaf != null){
					String word = leaf.getWord();
					// Replaces every occurrence in the string; same-length stars keep indices
					// valid.
					fullWords = fullWords.replace(word, stars(word.length()));
					//从新的节点开始
					i = end;
				}else if(node != root){
					// No word matched, so restart one character after this attempt's start.
					i = newStartIdx;
					newStartIdx = -1;
				}
				leaf = null;
				node = root;
				i++;
			}
		}
		// Any match still pending when the loop ends is masked here.
		if(leaf != null){
			String word = leaf.getWord();
			fullWords = fullWords.replace(word, stars(word.length()));
		}
		return fullWords;
	}
	
	/**
	 * 根据敏感词长度把敏感词换为*
	 * @param len
	 * @return
	 */
	private static String stars(int len){
		String stars = "";
		for(int i = 0; i < len; i++){
			stars += "*";
		}
		return stars;
	}
}
