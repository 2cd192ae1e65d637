/*
 * Represents a user as a Sugar ORM record that is also Serializable, holding profile, account,
 * anchor, level and multi-player PK values. The constructor pins every instance to id 1, so each
 * save targets the same row. update(User) merges a fresher copy into this object field by field
 * and then persists it. The no-arg update() runs save(), which first writes the dan info, ranking
 * and timer prop list to their own tables, because those fields are marked @Ignore and are not
 * columns of the user row. equals and hashCode compare a fixed subset of profile fields.
 */
package com.ixsatro.common.model;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.util.List;

/**
 * 用户信息实体。
 *
 */
public class User extends SugarRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * uid is the key that update(User) checks before merging, and one of the fields that equals
     * and hashCode use. The Sugar record id is separate and is set to 1 by the constructor.
     */
    private int uid; //用户id
    /**
     * wb_user_id, nature, nature_test, birthday, province, city, area, add_time, need_update_info
     * and hot_index are never copied by update(User); only direct setters change them.
     */
    private int wb_user_id;//跳路由直播开通账号id
    private String username;//用户名
    @Ignore
    private String userpwd;//非实体参数
    @Ignore
    private String password;//登录密码
    private String nick;  //昵称
    private int nature;  //用户性质
    private String nature_test; //内测字段
    private int sex; //sex
    private long birthday;  //生日
    private String head_image_url;  //头像url
    private String signature; //签名
    private String type;  //注册类型
    private int province; // 省id
    private int city; //城市id
    private int area;  //地区id
    private String openid; // openid
    private String mobile;
    private long add_time;  // 加入时间
    private long v_count;//直播观看人数
    private long f_count;//被关注人数
    private String need_update_info;//是否需要完善信息，1 表示TRUE  0表示FALSE
    private double hot_index;//人气值
    /**
     * isQQlogin, new_focus, focus_user_state, share_url, is_new_user, task_reward and token are
     * also left out of update(User), so a merge keeps their earlier values.
     */
    private boolean isQQlogin;
    private int new_focus;// 新增了粉丝,0:表示没有，1:表示有.
    private int focus_user_state;//被关注状态：0，未关注；1，已关注 2：已互粉
    private int anchor_id;//主播id
    private String share_url;//分享链接
    private int anchor;//是否主播，1为主播，0为非主播
    private int certification;//是否V认证 1已认证 0-未认证
    private int anchor_staus;//主播开播状态
    /**
     * update(User) never copies integral, tag_one, tag_two or xmpp, so they keep whatever was last
     * set on them directly.
     */
    private Integral integral;
    private String user_level;//用户等级
    private String user_group;//用户分组。
    private String style;//昵称ABCD样式
    private String name_color;//昵称颜色
    private int promote_experience;//推满推荐语经验
    private String yb;//游币
    private String xd;//心动值
    private int experience;//个人经验值
    private int max_experience;//个人经验值升级
    private AnchorTag tag_one;//主播一号标签
    private AnchorTag tag_two;//主播二号标签
    private int is_new_user;//是否新用户 0是新用户 ，1是老用户
    private int task_reward;//是否完成任务 0-未完成，1-完成
    private String score;//主播评分
    private int focus_user_count;//关注的人数
    private String token;

    /**
     * 是否签到标识(1为显示)
     */
    private int checkin_flag_display;

    /**
     * 定时卡信息
     */
    @Ignore
    private List<UserTimerProp> timer_prop;

    /**
     * XMPP配置信息
     */
    private XMPPConfigureInfo xmpp;

    /**
     * checkin_flag_display is a stored column that update(User) does not merge and toString does
     * not print, so only this setter changes it.
     */
    public int getCheckin_flag_display() {
        return checkin_flag_display;
    }

    public void setCheckin_flag_display(int checkin_flag_display) {
        this.checkin_flag_display = checkin_flag_display;
    }

    /**
     * Returns the list held by this object, not a copy. update(User) assigns another user's list
     * here by reference, so both objects then share one list.
     */
    public List<UserTimerProp> getTimer_prop() {
        return timer_prop;
    }

    public void setTimer_prop(List<UserTimerProp> timer_prop) {
        this.timer_prop = timer_prop;
    }

    /**
     * update(User) overwrites the lrs_ fields unconditionally, so an incoming user with null or
     * zero values clears them here. lrs_win_rate is kept as a string.
     */
    private String lrs_win_rate;//多人PK胜率
    private int lrs_win_num;// 多人PK胜利次数
    private int lrs_fail_num;//  多人PK失败次数
    private String lrs_group_name; //多人PK阵营名称
    private String lrs_level_name; //多人PK段位名称
    private int lrs_level; //多人PK段位等级
    private int lrs_experience; //多人PK经验值
    private int lrs_max_experience; //成为下一段位所需要的经验值
    /**
     * dan_info and ranking are not columns. save() writes them into their own tables, updating
     * only the last stored row of each.
     */
    @Ignore
    private DanInfo dan_info;//段位信息
    @Ignore
    private UserRanking ranking;//热度排名信息
    @Ignore
    private int is_live;//主播是否在直播 1-直播 0-未直播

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

    public DanInfo getDan_info() {
        return dan_info;
    }

    public void setDan_info(DanInfo dan_info) {
        this.dan_info = dan_info;
    }

    public UserRanking getRanking() {
        return ranking;
    }

    public void setRanking(UserRanking ranking) {
        this.ranking = ranking;
    }

    public int getCertification() {
        return certification;
    }

    public void setCertification(int certification) {
        this.certification = certification;
    }

    public int getFocus_user_count() {
        return focus_user_count;
    }

    public void setFocus_user_count(int focus_user_count) {
        this.focus_user_count = focus_user_count;
    }

    /**
     * Pinning the id to 1 makes every User instance, including blank ones, address the same
     * database row when saved.
     */
    public User() {
        setId(1L);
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

    public int getAnchor_staus() {
        return anchor_staus;
    }

    public void setAnchor_staus(int anchor_staus) {
        this.anchor_staus = anchor_staus;
    }

    public int getIs_live() {
        return is_live;
    }

    public void setIs_live(int is_live) {
        this.is_live = is_live;
    }

    /**
     * Lists every field except score, checkin_flag_display, xmpp, ranking and is_live. Nested
     * objects and the timer list print through their own toString.
     */
    @Override
    public String toString() {
        return "User{" +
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
                ", certification=" + certification +
                ", anchor_staus=" + anchor_staus +
                ", integral=" + integral +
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
                ", lrs_win_rate='" + lrs_win_rate + '\'' +
                ", lrs_win_num=" + lrs_win_num +
                ", lrs_fail_num=" + lrs_fail_num +
                ", lrs_group_name='" + lrs_group_name + '\'' +
                ", lrs_level_name='" + lrs_level_name + '\'' +
                ", lrs_level=" + lrs_level +
                ", lrs_experience=" + lrs_experience +
                ", lrs_max_experience=" + lrs_max_experience +
                ", dan_info=" + dan_info +
                ", timer_prop=" + timer_prop +
                '}';
    }

    /**
     * The boolean accessors are named isQQlogin and setQQlogin, so bean-style tools see a property
     * named QQlogin rather than isQQlogin.
     */
    public boolean isQQlogin() {
        return isQQlogin;
    }

    public void setQQlogin(boolean isQQlogin) {
        this.isQQlogin = isQQlogin;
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

    /**
     * Mixes the same ten fields that equals compares, with a null string contributing 0, so equal
     * users always hash equally. The Sugar id and every other field are left out.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime
                * result
                + ((head_image_url == null) ? 0 : head_image_url
                .hashCode());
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
        result = prime * result
                + ((username == null) ? 0 : username.hashCode());
        return result;
    }

    /**
     * Two users are equal only when they are the same class and match on head_image_url, nature,
     * nature_test, nick, openid, sex, signature, type, uid and username. These fields are mutable,
     * so changing one while a User is a key in a hash-based collection changes its hash.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals a plain User.
        if (getClass() != obj.getClass())
            return false;
        User other = (User) obj;
        // Each string field is compared null-safely: two nulls match, and a null against a value
        // fails.
        if (head_image_url == null) {
            if (other.head_image_url != null) {
                return false;
            }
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

    public Integral getIntegral() {
        return integral;
    }

    public void setIntegral(Integral integral) {
        this.integral = integral;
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

    public XMPPConfigureInfo getXmpp() {
        return xmpp;
    }

    public void setXmpp(XMPPConfigureInfo xmpp) {
        this.xmpp = xmpp;
    }

    /**
     * 更新用户数据
     *
     * @param user
     */
    public void update(User user) {
        // Merging happens only for a user with the same uid. A null argument or a different uid
        // leaves this object and the database untouched, because the early return also skips the
        // final update() call.
        if (null == user || user.getUid() != this.uid) {
            return;
        }
        // These string fields are copied only when non-null, so the incoming user can leave a
        // value unknown without erasing the stored one.
        if (null != user.getUsername()) {
            this.setUsername(user.getUsername());
        }
        if (null != user.getNick()) {
            this.setNick(user.getNick());
        }
        if (null != user.getHead_image_url()) {
            this.setHead_image_url(user.getHead_image_url());
        }
        if (null != user.getSignature()) {
            this.setSignature(user.getSignature());
        }
        if (null != user.getType()) {
            this.setType(user.getType());
        }
        if (null != user.getOpenid()) {
            this.setOpenid(user.getOpenid());
        }
        if (null != user.getMobile()) {
            this.setMobile(user.getMobile());
        }
        // Numeric fields in this run are copied only when non-zero, so 0 means unchanged. For
        // example, an incoming experience of 0 keeps a stored 120, while 150 replaces it.
        if (0 != user.getAnchor_id()) {
            this.setAnchor_id(user.getAnchor_id());
        }
        if (0 != user.getAnchor()) {
            this.setAnchor(user.getAnchor());
        }
        if (null != user.getUser_level()) {
            this.setUser_level(user.getUser_level());
        }
        if (null != user.getUser_group()) {
            this.setUser_group(user.getUser_group());
        }
        if (null != user.getStyle()) {
            this.setStyle(user.getStyle());
        }
        if (null != user.getName_color()) {
            this.setName_color(user.getName_color());
        }
        if (0 != user.getPromote_experience()) {
            this.setPromote_experience(user.getPromote_experience());
        }
        if (null != user.getYb()) {
            this.setYb(user.getYb());
        }
        if (null != user.getXd()) {
            this.setXd(user.getXd());
        }
        if (0 != user.getExperience()) {
            this.setExperience(user.getExperience());
        }
        if (0 != user.getMax_experience()) {
            this.setMax_experience(user.getMax_experience());
        }
        if (0 != user.getV_count()) {
            this.setV_count(user.getV_count());
        }

        if (0 != user.getF_count()) {
            this.setF_count(user.getF_count());
        }
        if (0 != user.getFocus_user_count()) {
            this.setFocus_user_count(user.getFocus_user_count());
        }
        if (null != user.getScore()) {
            this.setScore(user.getScore());
        }

            // certification, anchor and anchor_staus are copied unconditionally, so an incoming 0
            // does overwrite them. For anchor this wins over the non-zero check above: a stored 1
            // and an incoming 0 end as 0.
            this.setCertification(user.getCertification());
            this.setAnchor(user.getAnchor());
            this.setAnchor_staus(user.getAnchor_staus());



        // The dan info is copied into a fresh DanInfo holding only its four values, rather than
        // sharing the other user's object. save() then copies these values onto the last stored
        // DanInfo row, or inserts this instance if no row exists.
        DanInfo dan_info = user.getDan_info();
        if (null != dan_info) {
            DanInfo dan_info_ = new DanInfo();
            dan_info_.setDan_value(dan_info.getDan_value());
            dan_info_.setDan_level(dan_info.getDan_level());
            dan_info_.setDan_max_value(dan_info.getDan_max_value());
            dan_info_.setDan_show(dan_info.getDan_show());
            this.setDan_info(dan_info_);
        }

        // Ranking follows the same pattern: both rankings go into a new UserRanking, and a null
        // ranking leaves the current one in place.
        UserRanking ranking = user.getRanking();
        if (null != ranking) {
            UserRanking userRanking = new UserRanking();
            userRanking.setLive_ranking(ranking.getLive_ranking());
            userRanking.setRich_ranking(ranking.getRich_ranking());
            this.setRanking(userRanking);
        }

        // sex and every lrs_ field are assigned without any check, so null strings and zeros from
        // the incoming user replace the current values.
        this.setSex(user.getSex());
        this.setLrs_experience(user.getLrs_experience());
        this.setLrs_max_experience(user.getLrs_max_experience());
        this.setLrs_fail_num(user.getLrs_fail_num());
        this.setLrs_win_num(user.getLrs_win_num());
        this.setLrs_group_name(user.getLrs_group_name());
        this.setLrs_level_name(user.getLrs_level_name());
        this.setLrs_level(user.getLrs_level());
        this.setLrs_win_rate(user.getLrs_win_rate());

        // A null list keeps the current timer props. An empty list replaces them and, on save,
        // clears the stored rows.
        List<UserTimerProp> userTimerPropList = user.getTimer_prop();
        if (null != userTimerPropList) {
            this.setTimer_prop(userTimerPropList);
        }
        // 更新数据库
        update();
    }

    /**
     * The user row is written twice: by super.save() inside save(), and again by super.update().
     * The value returned is the one from super.update().
     */
    @Override
    public long update() {
        // save() must come first, because it writes the @Ignore companions that super.update()
        // alone would leave out.
        save();
        return super.update();
    }

    @Override
    public long save() {

        // For example, with a stored DanInfo at level 2 and this.dan_info at level 3, the stored
        // row is set to 3 and saved; this.dan_info itself is not saved on this path.
        DanInfo dan_info = DanInfo.last(DanInfo.class);
        if (null != dan_info) {
            if (null != this.dan_info) {
                dan_info.setDan_level(this.dan_info.getDan_level());
                dan_info.setDan_value(this.dan_info.getDan_value());
                dan_info.setDan_max_value(this.dan_info.getDan_max_value());
                dan_info.setDan_show(this.dan_info.getDan_show());
                dan_info.save();
            }
        } else if (null != this.dan_info) {
            // With no stored DanInfo yet, this object's own instance is inserted, so later saves
            // find it through last and update it in place.
            this.dan_info.save();
        }

        UserRanking ranking = UserRanking.last(UserRanking.class);
        if (null != ranking) {
            if (null != this.ranking) {
                ranking.setLive_ranking(this.ranking.getLive_ranking());
                ranking.setRich_ranking(this.ranking.getRich_ranking());
                ranking.save();
            }
        } else {
            if (null != this.ranking) {
                this.ranking.save();
            }
        }

        // Timer props are replaced wholesale: all stored UserTimerProp rows are deleted and the
        // current list is saved in one transaction. A null list skips both steps and keeps the old
        // rows.
        if (null != timer_prop) {
            // deleteAll runs before saveInTx so rows from an earlier, longer list do not linger.
            // For example, three stored props and a new list of two leave exactly two rows.
            UserTimerProp.deleteAll(UserTimerProp.class);
            UserTimerProp.saveInTx(timer_prop);
        }

        return super.save();
    }

    /**
     * score is stored, but update(User) merges it only when it is non-null, and toString does not
     * print it.
     */
    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
