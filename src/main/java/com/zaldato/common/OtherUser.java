package com.ZaldaTo.common;

/**
 * The user the v2 login and create_user endpoints answer: a User with birthday, signature and head
 * image address.
 */
public class OtherUser extends User {

	private static final long serialVersionUID = 1L;

	private String birthday;
	private String signature;
	private String head_image_url;

	public String getBirthday() { return birthday; }
	public void setBirthday(String birthday) { this.birthday = birthday; }
	public String getSignature() { return signature; }
	public void setSignature(String signature) { this.signature = signature; }
	public String getHead_image_url() { return head_image_url; }
	public void setHead_image_url(String head_image_url) { this.head_image_url = head_image_url; }
}
