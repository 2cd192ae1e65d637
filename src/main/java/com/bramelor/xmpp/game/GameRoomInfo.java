package com.bramelor.xmpp.game;

import com.bramelor.xmpp.extend.node.XmppUser;

/**
 * 游戏房间信息类
 * 
 */
public class GameRoomInfo {

	/**
	 * joinRoom reads these fields; user becomes the join payload element.
	 */
	public String gameName;// 游戏名
	public String nickName;// 昵称
	public XmppUser user;// 用户
	public String mucService;// 服务名

}
