package profanity.filter;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * 根据当前节点查找子节点
 * 对于树的数据结构
 * 每个节点代表一个字符
 * 节点之下的子节点代表 下一个可能的字符
 * 根节点没有值 可以理解为树的loop
 * _ (start)
 * / \
 * / \
 * a b
 * _/ \_ _/ \_
 * / \ / \ / \ / \
 * a b a b a b a b
 * /\ /\ /\ /\ /\ /\ /\ /\
 * a b a b a b a b a b a b a b a b
 *
 * 用hashtable代替hashmap
 * 用Character(string) 代替char
 *
 */
public class TrieNode {
	/**
	 * Keys are one-character strings, values child nodes.
	 */
	@SuppressWarnings("unchecked")
	private Hashtable children = new Hashtable();
	private boolean leaf;//是否为叶子节点
	public boolean endOfWord = false;
	public String segment;
	public TrieNode parent;
	public TrieNode(){}

	public TrieNode getChild (String key) {
		return (TrieNode) children.get(key);
	}

	/**
	 * 为指定的节点添加子节点
	 * @param seg
	 * @return 返回子节点
	 */
	@SuppressWarnings("unchecked")
	public TrieNode addChild(String seg){
		TrieNode node = new TrieNode();
		// Replaces any existing child for seg; build calls this only after getChild returns null.
		children.put(seg, node);
		node.segment = seg;
		node.parent = this;
		return node;
	}

	/**
	 * Joins segments root-first, so the path a, b, c gives "abc".
	 */
	public String getWord() {
		String word = segment;
		TrieNode parent = this.parent;
		while(parent != null){
			word = parent.segment + word;
			parent = parent.parent;
		}
		return word;
	}

	public boolean isLeaf(){
		int childNodeCount = 0;
		for(Iterator it = children.entrySet().iterator(); it.hasNext();){
			it.next();
			childNodeCount++;
		}
		// Also caches the result in leaf.
		return leaf = childNodeCount == 0;
	}

}
