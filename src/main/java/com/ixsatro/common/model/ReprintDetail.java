/*
 * In-memory detail of a reprint post, holding its own ids, timestamp, text and counters, the
 * poster's profile, follow and praise flags, and an optional Original it points to. getContent
 * runs the stored text through SdkUtil.urlDecode on every read, while the setter stores it as
 * given. The getOriginal* helpers read through the nested Original and return empty or zero
 * defaults when it is absent, so callers can use them without null checks.
 */
package com.ixsatro.common.model;

import com.ixsatro.common.utils.SdkUtil;

/**
 * Not a SugarRecord and not Serializable, so Sugar ORM does not store instances and they are not
 * passed in serialized form.
 */
public class ReprintDetail {
    private long add_time;
    private String content;
    private int id;
    private int original_id;
    private int top_id;
    private int type;
    private String head_image_url;
    private String nick;
    private int sex;
    private int uid;
    private int is_live;
    private int r_count;
    private int up_count;
    private int comment_count;
    /**0:没点赞，1:点赞了*/
    private int praised;
    /**
     * May be null; getOriginalTitle and the other getOriginal* helpers check for that, but
     * getOriginal itself does not.
     */
    private Original original;
    /**0未关注 1:已经关注 */
    private int focus_user_state;
    private String anchor_id;

    public int getIs_live() {
        return is_live;
    }

    public void setIs_live(int is_live) {
        this.is_live = is_live;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    /**
     * Decodes on each call rather than once when the value is set, so repeated reads repeat the
     * work and the field keeps its raw form.
     */
    public String getContent() {
        return SdkUtil.urlDecode(content);
    }

    /**
     * Stores the text unchanged; reading it back through getContent passes it through the decoder
     * once, so a value set here and read there can differ.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOriginal_id() {
        return original_id;
    }

    public void setOriginal_id(int original_id) {
        this.original_id = original_id;
    }

    public int getTop_id() {
        return top_id;
    }

    public void setTop_id(int top_id) {
        this.top_id = top_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getHead_image_url() {
        return head_image_url;
    }

    public void setHead_image_url(String head_image_url) {
        this.head_image_url = head_image_url;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getR_count() {
        return r_count;
    }

    public void setR_count(int r_count) {
        this.r_count = r_count;
    }

    public int getUp_count() {
        return up_count;
    }

    public void setUp_count(int up_count) {
        this.up_count = up_count;
    }

    public int getPraised() {
        return praised;
    }

    public void setPraised(int praised) {
        this.praised = praised;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public Original getOriginal() {
        return original;
    }

    public void setOriginal(Original original) {
        this.original = original;
    }

    /**
     * Delegates to original.getTitle and returns an empty string when no original is attached; the
     * three helpers below follow the same pattern.
     */
    public String getOriginalTitle(){
        return original != null ? original.getTitle() : "";
    }

    public String getOriginalImageUrl(){
        return original != null ? original.getImage_url() : "";
    }

    public String getOriginalNick(){
        return original != null ? original.getNick() : "";
    }

    public String getOriginalDuration(){
        return original != null ? original.getDuration() : "";
    }

    /**
     * Returns 0 when original is null, so callers cannot tell a missing original from one with
     * zero clicks.
     */
    public int getOriginalClick_num(){
        return original != null ? original.getClick_num() : 0;
    }

    public int getFocus_user_state() {
        return focus_user_state;
    }

    public void setFocus_user_state(int focus_user_state) {
        this.focus_user_state = focus_user_state;
    }

    public String getAnchor_id() {
        return anchor_id;
    }

    public void setAnchor_id(String anchor_id) {
        this.anchor_id = anchor_id;
    }

    @Override
    public String toString() {
        // Prints content in its raw stored form rather than the decoded text getContent returns,
        // includes original through its own toString, and omits anchor_id.
        return "ReprintDetail [add_time=" + add_time + ", content=" + content + ", id=" + id + ", original_id="
                + original_id + ", top_id=" + top_id + ", type=" + type + ", head_image_url=" + head_image_url
                + ", nick=" + nick + ", sex=" + sex + ", uid=" + uid + ", is_live=" + is_live + ", r_count="
                + r_count + ", up_count=" + up_count + ", comment_count=" + comment_count + ", praised=" + praised
                + ", original=" + original + ", focus_user_state=" + focus_user_state + "]";
    }

}
