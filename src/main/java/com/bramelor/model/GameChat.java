/*
 * Public fields with no accessors; type and style are plain ints set directly, so nothing limits
 * them to the constants below.
 */
package com.bramelor.model;

import java.util.List;

/**
 * 房间内消息，包括进入房间消息，游戏系统信息，聊天消息等
 */
public class GameChat {

	public int type;//消息类型
	public static final int SYSTEM = 1;//系统消息类型
	public static final int CHAT = 2;//聊天消息类型
	public static final int ENTER = 3;//进入消息类型

	public int style;//消息样式，默认样式，投票样例等等
	public static final int STYLE_DEFAULT = 0;//默认样式
	public static final int STYLE_VOTE_RESULT = 1;//投票结果

	/**
	 * All display fields are Strings, including seat and viplv.
	 */
	public String nick;
	public String headimg;
	public String viplv;
	public String content;
	public String seat;

	public List<VoteResultBean> voteResultList;//投票结果
}
