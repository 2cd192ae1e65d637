/*
 * String codes for game roles; the value of SEER is "see", not "seer", so compare against the
 * constant rather than the word.
 */
package com.bramelor.model;

public class GameRole {

	//角色编码：villager:平民/werewolf:狼/witch:女巫/see:预言家/hunter:猎人/idiot:傻子
	public final static String VILLAGER = "villager";
	public final static String WEREWOLF = "werewolf";
	public final static String WITCH = "witch";
	public final static String SEER = "see";
	public final static String HUNTER = "hunter";
	public final static String IDIOT = "idiot";
}
