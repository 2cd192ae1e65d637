/*
 * A plain bean that Java serialization and Gson fill and read; the setters assign without checks,
 * so JSON without a key leaves uid and sex at 0 and the strings null.
 */
package com.ZaldaTo.common;

import java.io.Serializable;
import java.util.Properties;

/**
 * The SDK's account: what Authorizer saves to and reads from the preferences, and what the v2 user
 * endpoints answer (Gson fills the fields by name). extProp holds extra request parameters.
 */
public class User implements Serializable {

	/**
	 * A fixed version id keeps serialized users readable after methods change, where a computed id
	 * would differ.
	 */
	private static final long serialVersionUID = 1L;

	private int uid;
	private String nick;
	private String password;
	private String username;
	private int sex;
	private String type;
	private String openId;
	private String avatars;
	private String desc;
	private String mobile;
	/**
	 * Being transient, extProp is skipped by Java serialization and by Gson's default rules, so a
	 * deserialized user has it null and callers must set it again.
	 */
	private transient Properties extProp;

	public int getUid() { return uid; }
	public void setUid(int uid) { this.uid = uid; }
	public String getNick() { return nick; }
	public void setNick(String nick) { this.nick = nick; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public int getSex() { return sex; }
	public void setSex(int sex) { this.sex = sex; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getOpenId() { return openId; }
	public void setOpenId(String openId) { this.openId = openId; }
	public String getAvatars() { return avatars; }
	public void setAvatars(String avatars) { this.avatars = avatars; }
	public String getDesc() { return desc; }
	public void setDesc(String desc) { this.desc = desc; }
	public String getMobile() { return mobile; }
	public void setMobile(String mobile) { this.mobile = mobile; }
	public Properties getExtProp() { return extProp; }
	public void setExtProp(Properties extProp) { this.extProp = extProp; }

	@Override
	public String toString() {
		// Only four fields appear, password and mobile among those left out; a new user prints as
		// User[uid=0, username=null, nick=null, type=null].
		return "User[uid=" + uid + ", username=" + username + ", nick=" + nick + ", type=" + type + "]";
	}
}
