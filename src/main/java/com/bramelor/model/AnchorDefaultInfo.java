/*
 * Mutable record of an anchor's default profile: ids, nick, sex, birthday, city, hobby, signature,
 * two tag numbers and a few string values. Each field has a plain getter and setter that store or
 * return the value unchanged, with no validation. The class defines no equals, hashCode or
 * toString, so two instances compare by identity.
 */
package com.bramelor.model;

public class AnchorDefaultInfo {
    private int anchor_id;
    /**
     * Kept as a long; nothing here fixes its unit or epoch, so callers must agree on one.
     */
    private long birthday;
    private String city;
    /**
     * city and city_name are separate strings set independently; nothing here keeps them
     * consistent.
     */
    private String city_name;
    private String head_image_url;
    private String hobby;
    /**
     * Held as a String rather than a number, so any arithmetic on it needs parsing by the caller.
     */
    private String income_yb;
    private String lrs_tag;
    private String nick;
    private int nick_edit_count;
    /**
     * An int here, while GuardianStar keeps sex as a String and LiveInfo stores a String that it
     * parses on read.
     */
    private int sex;
    private String signature;
    /**
     * tag_one and tag_two each hold a single int, separate from the AnchorTag lists carried by
     * AnchorInitialInfo.
     */
    private int tag_one;
    private int tag_two;
    private int uid;

    public String getLrs_tag() {
        return this.lrs_tag;
    }

    public void setLrs_tag(String lrs_tag) {
        this.lrs_tag = lrs_tag;
    }

    public String getHead_image_url() {
        return this.head_image_url;
    }

    public int getUid() {
        return this.uid;
    }

    public long getBirthday() {
        return this.birthday;
    }

    public String getHobby() {
        return this.hobby;
    }

    public String getNick() {
        return this.nick;
    }

    public int getSex() {
        return this.sex;
    }

    public String getSignature() {
        return this.signature;
    }

    public int getAnchor_id() {
        return this.anchor_id;
    }

    public void setHead_image_url(String head_image_url) {
        this.head_image_url = head_image_url;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setAnchor_id(int anchor_id) {
        this.anchor_id = anchor_id;
    }

    public int getTag_one() {
        return this.tag_one;
    }

    public int getTag_two() {
        return this.tag_two;
    }

    public void setTag_one(int tag_one) {
        this.tag_one = tag_one;
    }

    public void setTag_two(int tag_two) {
        this.tag_two = tag_two;
    }

    public int getNick_edit_count() {
        return this.nick_edit_count;
    }

    public void setIncome_yb(String income_yb) {
        this.income_yb = income_yb;
    }

    public String getIncome_yb() {
        return this.income_yb;
    }

    public void setNick_edit_count(int nick_edit_count) {
        this.nick_edit_count = nick_edit_count;
    }

    public String getCity() {
        return this.city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity_name() {
        return this.city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }
}
