/*
 * Holds one user's profile, account, level and mini-game statistics as a Sugar ORM record that is
 * also Serializable, and keeps a local copy of it in SQLite. Fields without @Ignore become table
 * columns, while dan_info, vip_info, userpwd, password, rand_up_count and the ad_ fields exist
 * only on the object. The static update is the merge entry point: it either saves the incoming
 * object, or copies a fixed subset of its fields onto the last stored row and saves that row.
 * After either branch it hands dan_info and vip_info to their own classes' update methods. equals
 * and hashCode use the same ten profile fields and leave out the row id.
 */
package com.ixsatro.common.model;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.util.List;

public class KillUser extends SugarRecord implements Serializable {
    private static final long serialVersionUID = 1L;
    private int uid;
    private String nick;
    private int nature;
    private String nature_test;
    private int sex; // 0保密 1男 2女
    private long birthday;
    private String head_image_url;
    private String signature;
    private String type; // qq:qq 微信:weixin sina:新浪微博
    private int province;
    private int city;
    private String city_name;
    private int area;
    private String openid;
    private String mobile;
    private long add_time;
    private long v_count; // 看过主播次数
    private long f_count; // 已经关注人数
    private String need_update_info;
    private double hot_index;
    private int anchor;//主播
    private int focus_user_count;//关注主播的人数
    private KillIntegral killIntegral;//玩家积分

    // 小游戏
    private String lrs_win_rate;
    /**
     * The static update refreshes the lrs_ statistics as a group on every merge, except
     * lrs_level_sign, which it does not copy.
     */
    private int lrs_win_num;
    private int lrs_fail_num;
    private String lrs_group_name;
    private String lrs_level_name;
    private int lrs_level;
    private int lrs_experience;
    private int lrs_max_experience;
    private String lrs_level_sign;

    public String getLrs_level_sign() {
        return lrs_level_sign;
    }

    public void setLrs_level_sign(String lrs_level_sign) {
        this.lrs_level_sign = lrs_level_sign;
    }

    private String level_name;

    public String getLevel_name() {
        return level_name;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    /**
     * The static update copies neither this field nor level_name. Once a row exists, they change
     * only through a setter followed by save() or update().
     */
    private String wx_unionid;

    public String getWx_unionid() {
        return wx_unionid;
    }

    public void setWx_unionid(String wx_unionid) {
        this.wx_unionid = wx_unionid;
    }

    @Ignore
    private KillDanInfo dan_info;
    @Ignore
    public String rand_up_count;
    @Ignore
    public String ad_url;
    @Ignore
    public String ad_name;
    @Ignore
    public String ad_image_url;

    public KillDanInfo getDan_info() {
        return dan_info;
    }

    public void setDan_info(KillDanInfo dan_info) {
        this.dan_info = dan_info;
    }

    /**
     * Ignored as a column here. The static update stores it instead through KillVip.update, which
     * overwrites the last KillVip row, so only one set of VIP values is kept for whichever user
     * was merged most recently.
     */
    @Ignore
    private KillVip vip_info;

    public KillVip getVip_info() {
        return vip_info;
    }

    public void setVip_info(KillVip vip_info) {
        this.vip_info = vip_info;
    }

    public int getFocus_user_count() {
        return focus_user_count;
    }

    public void setFocus_user_count(int focus_user_count) {
        this.focus_user_count = focus_user_count;
    }


    /**
     * Every instance starts with id 1, so save() on a fresh object carries that id instead of
     * leaving it unset for the database to assign. In the static update's empty-table branch, the
     * first saved user therefore gets id 1 unless the caller changed it.
     */
    public KillUser() {
        setId(1l);
    }

    /**
     * Stored as a plain field and not copied by the static update, so a merge keeps whatever list
     * the stored row already had.
     */
    private List<AnchorTag> lrs_tag;

    public List<AnchorTag> getLrs_tag() {
        return lrs_tag;
    }

    public void setLrs_tag(List<AnchorTag> lrs_tag) {
        this.lrs_tag = lrs_tag;
    }
    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public double getHot_index() {
        return hot_index;
    }

    public void setHot_index(double hot_index) {
        this.hot_index = hot_index;
    }

    public long getV_count() {
        return v_count;
    }

    public void setV_count(long v_count) {
        this.v_count = v_count;
    }

    public long getF_count() {
        return f_count;
    }

    public void setF_count(long f_count) {
        this.f_count = f_count;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getNature() {
        return nature;
    }

    public void setNature(int nature) {
        this.nature = nature;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public String getHead_image_url() {
        return head_image_url;
    }

    public void setHead_image_url(String head_image_url) {
        this.head_image_url = head_image_url;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getProvince() {
        return province;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserpwd() {
        return userpwd;
    }

    public void setUserpwd(String userpwd) {
        this.userpwd = userpwd;
    }

    public String getNeed_update_info() {
        return need_update_info;
    }


    public void setNeed_update_info(String need_update_info) {
        this.need_update_info = need_update_info;
    }

    public int getIs_new_user() {
        return is_new_user;
    }

    public void setIs_new_user(int is_new_user) {
        this.is_new_user = is_new_user;
    }

    public int getTask_reward() {
        return task_reward;
    }

    public void setTask_reward(int task_reward) {
        this.task_reward = task_reward;
    }

    public int getWb_user_id() {
        return wb_user_id;
    }

    public void setWb_user_id(int wb_user_id) {
        this.wb_user_id = wb_user_id;
    }

    public String getLrs_win_rate() {
        return lrs_win_rate;
    }

    public void setLrs_win_rate(String lrs_win_rate) {
        this.lrs_win_rate = lrs_win_rate;
    }

    public int getLrs_win_num() {
        return lrs_win_num;
    }

    public void setLrs_win_num(int lrs_win_num) {
        this.lrs_win_num = lrs_win_num;
    }

    public int getLrs_fail_num() {
        return lrs_fail_num;
    }

    public void setLrs_fail_num(int lrs_fail_num) {
        this.lrs_fail_num = lrs_fail_num;
    }

    public String getLrs_group_name() {
        return lrs_group_name;
    }

    public void setLrs_group_name(String lrs_group_name) {
        this.lrs_group_name = lrs_group_name;
    }

    public String getLrs_level_name() {
        return lrs_level_name;
    }

    public void setLrs_level_name(String lrs_level_name) {
        this.lrs_level_name = lrs_level_name;
    }

    public int getLrs_level() {
        return lrs_level;
    }

    public void setLrs_level(int lrs_level) {
        this.lrs_level = lrs_level;
    }

    public int getLrs_experience() {
        return lrs_experience;
    }

    public void setLrs_experience(int lrs_experience) {
        this.lrs_experience = lrs_experience;
    }

    public int getLrs_max_experience() {
        return lrs_max_experience;
    }

    public void setLrs_max_experience(int lrs_max_experience) {
        this.lrs_max_experience = lrs_max_experience;
    }

    public boolean isQQlogin() {
        return isQQlogin;
    }

    public void setQQlogin(boolean qQlogin) {
        isQQlogin = qQlogin;
    }

    public int getFocus_user_state() {
        return focus_user_state;
    }


    public void setFocus_user_state(int focus_user_state) {
        this.focus_user_state = focus_user_state;
    }

    public String getType() {
        return type;
    }


    public void setType(String type) {
        this.type = type;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNature_test() {
        return nature_test;
    }

    public void setNature_test(String nature_test) {
        this.nature_test = nature_test;
    }

    public int getNew_focus() {
        return new_focus;
    }

    public void setNew_focus(int new_focus) {
        this.new_focus = new_focus;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String toString() {
        return "KillUser{" +
                "uid=" + uid +
                ", wb_user_id=" + wb_user_id +
                ", username='" + username + '\'' +
                ", userpwd='" + userpwd + '\'' +
                ", password='" + password + '\'' +
                ", nick='" + nick + '\'' +
                ", nature=" + nature +
                ", nature_test='" + nature_test + '\'' +
                ", sex=" + sex +
                ", birthday=" + birthday +
                ", head_image_url='" + head_image_url + '\'' +
                ", signature='" + signature + '\'' +
                ", type='" + type + '\'' +
                ", province=" + province +
                ", city=" + city +
                ", city_name=" + city_name +
                ", area=" + area +
                ", openid='" + openid + '\'' +
                ", mobile='" + mobile + '\'' +
                ", add_time=" + add_time +
                ", v_count=" + v_count +
                ", f_count=" + f_count +
                ", need_update_info='" + need_update_info + '\'' +
                ", hot_index=" + hot_index +
                ", isQQlogin=" + isQQlogin +
                ", new_focus=" + new_focus +
                ", focus_user_state=" + focus_user_state +
                ", anchor_id=" + anchor_id +
                ", share_url='" + share_url + '\'' +
                ", anchor=" + anchor +
                ", killIntegral=" + killIntegral +
                ", user_level='" + user_level + '\'' +
                ", user_group='" + user_group + '\'' +
                ", style='" + style + '\'' +
                ", name_color='" + name_color + '\'' +
                ", promote_experience=" + promote_experience +
                ", yb='" + yb + '\'' +
                ", xd='" + xd + '\'' +
                ", experience=" + experience +
                ", max_experience=" + max_experience +
                ", tag_one=" + tag_one +
                ", tag_two=" + tag_two +
                ", is_new_user=" + is_new_user +
                ", token='" + token + '\'' +
                ", task_reward=" + task_reward +
                ", focus_user_count=" + focus_user_count +
                ", dan_info=" + dan_info +
                ", rand_up_count='" + rand_up_count + '\'' +
                ", ad_url='" + ad_url + '\'' +
                ", ad_name='" + ad_name + '\'' +
                ", ad_image_url='" + ad_image_url + '\'' +
                ", lrs_win_rate='" + lrs_win_rate + '\'' +
                ", lrs_win_num=" + lrs_win_num +
                ", lrs_fail_num=" + lrs_fail_num +
                ", lrs_group_name='" + lrs_group_name + '\'' +
                ", lrs_level_name='" + lrs_level_name + '\'' +
                ", lrs_level=" + lrs_level +
                ", lrs_experience=" + lrs_experience +
                ", lrs_max_experience=" + lrs_max_experience +
                ", vip_info=" + vip_info +
                '}';
    }

    /**
     * Standard 31-multiplier hash over exactly the ten fields that equals compares, with a null
     * String adding 0, so equal objects always hash alike. The id is not included: a row with id 1
     * and a copy with id 7 but the same ten fields give the same hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((head_image_url == null) ? 0 : head_image_url.hashCode());
        result = prime * result + nature;
        result = prime * result
                + ((nature_test == null) ? 0 : nature_test.hashCode());
        result = prime * result + ((nick == null) ? 0 : nick.hashCode());
        result = prime * result + ((openid == null) ? 0 : openid.hashCode());
        result = prime * result + sex;
        result = prime * result
                + ((signature == null) ? 0 : signature.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        result = prime * result + uid;
        result = prime * result + ((username == null) ? 0 : username.hashCode());
        return result;
    }

    /**
     * Compares only head_image_url, nature, nature_test, nick, openid, sex, signature, type, uid
     * and username. Two records that differ only in mobile, level data or id are equal, so a hash
     * set of users keeps just one of them.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact runtime class, so a subclass instance never equals a plain KillUser
        // even when all ten fields match.
        if (getClass() != obj.getClass())
            return false;
        KillUser other = (KillUser) obj;
        // Each String field uses this null-safe pattern: two nulls match, a null against a
        // non-null fails, and otherwise String.equals decides.
        if (head_image_url == null) {
            if (other.head_image_url != null)
                return false;
        } else if (!head_image_url.equals(other.head_image_url))
            return false;
        if (nature != other.nature)
            return false;
        if (nature_test == null) {
            if (other.nature_test != null)
                return false;
        } else if (!nature_test.equals(other.nature_test))
            return false;
        if (nick == null) {
            if (other.nick != null)
                return false;
        } else if (!nick.equals(other.nick))
            return false;
        if (openid == null) {
            if (other.openid != null)
                return false;
        } else if (!openid.equals(other.openid))
            return false;
        if (sex != other.sex)
            return false;
        if (signature == null) {
            if (other.signature != null)
                return false;
        } else if (!signature.equals(other.signature))
            return false;
        if (type == null) {
            if (other.type != null)
                return false;
        } else if (!type.equals(other.type))
            return false;
        if (uid != other.uid)
            return false;
        if (username == null) {
            if (other.username != null)
                return false;
        } else if (!username.equals(other.username))
            return false;
        return true;
    }

    public int getAnchor_id() {
        return anchor_id;
    }

    public void setAnchor_id(int anchor_id) {
        this.anchor_id = anchor_id;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getAnchor() {

        return anchor;
    }

    public void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    public KillIntegral getKillIntegral() {
        return killIntegral;
    }

    public void setKillIntegral(KillIntegral killIntegral) {
        this.killIntegral = killIntegral;
    }

    public String getUser_level() {
        return user_level;
    }

    public void setUser_level(String user_level) {
        this.user_level = user_level;
    }

    public String getUser_group() {
        return user_group;
    }

    public void setUser_group(String user_group) {
        this.user_group = user_group;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getName_color() {
        return name_color;
    }

    public void setName_color(String name_color) {
        this.name_color = name_color;
    }

    public int getPromote_experience() {
        return promote_experience;
    }

    public void setPromote_experience(int promote_experience) {
        this.promote_experience = promote_experience;
    }

    public String getYb() {
        return yb;
    }

    public void setYb(String yb) {
        this.yb = yb;
    }

    public String getXd() {
        return xd;
    }

    public void setXd(String xd) {
        this.xd = xd;
    }

    public int getExperience() {
        return experience;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }

    public int getMax_experience() {
        return max_experience;
    }

    public void setMax_experience(int max_experience) {
        this.max_experience = max_experience;
    }

    public AnchorTag getTag_one() {
        return tag_one;
    }

    public void setTag_one(AnchorTag tag_one) {
        this.tag_one = tag_one;
    }

    public AnchorTag getTag_two() {
        return tag_two;
    }

    public void setTag_two(AnchorTag tag_two) {
        this.tag_two = tag_two;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    //登陆用户
    private String username;
    @Ignore
    private String userpwd;
    /**
     * The static update copies none of isQQlogin, new_focus or focus_user_state, so a merged row
     * keeps its stored values for them.
     */
    private boolean isQQlogin;
    private int new_focus;
    //0 关注 1互相关注
    private int focus_user_state;

    /**
     * The static update copies none of these four fields. After the first save they keep their
     * stored values unless they are set directly and saved.
     */
    private int is_new_user;
    private String token;
    private int task_reward;
    private int wb_user_id;


    /**
     * Only anchor_id of this pair is copied by the static update. share_url keeps its stored value
     * on a merge.
     */
    private String share_url;
    private int anchor_id;

    /**
     * The static update copies everything from user_level through max_experience. tag_one and
     * tag_two are not copied and stay as first stored.
     */
    private String user_level;
    private String user_group;
    private String style;
    private String name_color;
    private int promote_experience;
    private String yb;
    private String xd;
    private int experience;
    private int max_experience;
    private AnchorTag tag_one;
    private AnchorTag tag_two;

    @Ignore
    private String password;


    /**
     * Merges a freshly received user into local storage. If the table is empty, the argument
     * itself is saved. Otherwise 31 listed fields are copied onto the last stored row, which keeps
     * its own id and every field not listed, such as uid, token and killIntegral. Either way,
     * non-null dan_info and vip_info are then written through their own classes. A null argument
     * throws NullPointerException in both branches.
     */
    public static void update(KillUser killUser) {
        // SugarRecord.last returns the most recently stored row, or null when the table has none.
        // That null decides which branch runs.
        KillUser oldKillUser = last(KillUser.class);
        if (oldKillUser == null) {
            killUser.save();
            // Runs after the user row is saved, and only for non-null values, so an incoming
            // object without dan_info or vip_info leaves those tables untouched.
            if (null != killUser.getDan_info())
                KillDanInfo.update(killUser.getDan_info());
            if (null != killUser.getVip_info())
                KillVip.update(killUser.getVip_info());
        } else {
            // Each copied value replaces the stored one unconditionally. A null nick or 0
            // experience coming in overwrites a stored non-null or non-zero value.
            oldKillUser.setUsername(killUser.getUsername());
            oldKillUser.setNick(killUser.getNick());
            oldKillUser.setHead_image_url(killUser.getHead_image_url());
            oldKillUser.setSignature(killUser.getSignature());
            oldKillUser.setType(killUser.getType());
            oldKillUser.setOpenid(killUser.getOpenid());
            oldKillUser.setMobile(killUser.getMobile());
            oldKillUser.setAnchor_id(killUser.getAnchor_id());
            oldKillUser.setAnchor(killUser.getAnchor());
            oldKillUser.setUser_level(killUser.getUser_level());
            oldKillUser.setUser_group(killUser.getUser_group());
            oldKillUser.setStyle(killUser.getStyle());
            oldKillUser.setName_color(killUser.getName_color());
            oldKillUser.setPromote_experience(killUser.getPromote_experience());
            oldKillUser.setYb(killUser.getYb());
            oldKillUser.setXd(killUser.getXd());
            oldKillUser.setExperience(killUser.getExperience());
            oldKillUser.setMax_experience(killUser.getMax_experience());
            oldKillUser.setV_count(killUser.getV_count());
            oldKillUser.setF_count(killUser.getF_count());
            oldKillUser.setFocus_user_count(killUser.getFocus_user_count());
            oldKillUser.setSex(killUser.getSex());
            oldKillUser.setCity_name(killUser.getCity_name());
            oldKillUser.setLrs_win_num(killUser.getLrs_win_num());
            oldKillUser.setLrs_fail_num(killUser.getLrs_fail_num());
            oldKillUser.setLrs_win_rate(killUser.getLrs_win_rate());
            oldKillUser.setLrs_group_name(killUser.getLrs_group_name());
            oldKillUser.setLrs_level_name(killUser.getLrs_level_name());
            oldKillUser.setLrs_level(killUser.getLrs_level());
            oldKillUser.setLrs_experience(killUser.getLrs_experience());
            oldKillUser.setLrs_max_experience(killUser.getLrs_max_experience());
            // Saves the stored object, not the argument. The argument keeps whatever id it had,
            // which is 1 for one built with the constructor here.
            oldKillUser.save();
            if (null != killUser.getDan_info())
                KillDanInfo.update(killUser.getDan_info());
            if (null != killUser.getVip_info())
                KillVip.update(killUser.getVip_info());
        }
    }

    /**
     * Runs this class's save() first, then returns whatever SugarRecord.update() returns, so any
     * logic added to save() also runs on every update() call.
     */
    @Override
    public long update() {
        save();
        return super.update();
    }

    /**
     * Delegates to SugarRecord.save() and returns the id it reports. Because update() calls this
     * first, it is the single place where both paths write the record.
     */
    @Override
    public long save() {
        return super.save();
    }
}
