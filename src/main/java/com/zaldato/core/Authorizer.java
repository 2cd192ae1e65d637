/*
 * Picks a concrete authorizer subclass at runtime from the plugin config entry
 * "recplay_authorizer" and keeps it as one process-wide instance. The base class itself only
 * persists the logged-in user's profile to preferences and reads it back. save writes each field
 * under a fixed key, and getUser and getOtherUser rebuild objects from those same keys. A stored
 * uid greater than zero is the only sign that an account is logged in, so a profile becomes
 * readable only after a save with a positive uid. Login, sync, profile update, init and release
 * are left to the subclass.
 */
package com.ZaldaTo.core;

import android.content.Context;

import com.ZaldaTo.common.OtherUser;
import com.ZaldaTo.common.RecException;
import com.ZaldaTo.common.User;
import com.ZaldaTo.common.utils.ConfigUtils;
import com.zaldato.common.utils.LogUtils;
import com.ds.luyoutools.util.PreferencesUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Subclasses supply the account operations declared abstract below; their constructor must accept
 * a single Context so getInstance can build them reflectively.
 */
public abstract class Authorizer {

    private static final String U_J = "u_j";
    private static final String AUTH_PATH = "/.u";
    /**
     * Context behind every preferences read and write here; it is set once by the constructor.
     */
    private Context mContext;
    private User mUser;

    /**
     * Cached instance, set only by a successful getInstance; while it is null, each call tries to
     * construct it again.
     */
    private static Authorizer authorizer;

    protected Authorizer(Context context) {
        mContext = context;
    }

    /**
     * Only the Context passed on the first successful call is kept; later calls return the cached
     * instance and ignore their argument.
     */
    public static Authorizer getInstance(Context context) {
        if (authorizer == null) {
            try {
                LogUtils.d("Authorizer getInstance");
                ConfigUtils configUtils = new ConfigUtils(context);
                // The class named here must extend Authorizer, or the cast below throws
                // ClassCastException, which none of the catch blocks handle.
                String className = configUtils.getValueWithKeyFromPlugin("recplay_authorizer");
                Class<?> authorizerClass = Class.forName(className);
                Constructor<?> constructor = authorizerClass.
                        getDeclaredConstructor(Context.class);
                // Allows a protected or private constructor to be invoked; access is turned off
                // again once the instance exists.
                constructor.setAccessible(true);
                authorizer = (Authorizer) constructor.newInstance(context);
                constructor.setAccessible(false);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return authorizer;
    }

    /**
     * 初始化接口
     *
     * @throws RecException
     */
    public abstract void initAuthorizer() throws RecException;


    /**
     * 更改密码
     *
     * @param token
     * @param oldPassword
     * @param newPassword
     * @throws RecException
     */
    @Deprecated
    public abstract boolean changePassword(String token, String oldPassword, String newPassword) throws RecException;

    /**
     * 更新用户信息
     *
     * @param user
     * @param newAlias
     * @throws RecException
     */
    public abstract boolean updateUserInfo(User user, String newAlias) throws RecException;

    /**
     * 同步用户信息
     *
     * @param context
     * @param user
     */
    public abstract boolean sync(Context context, User user);

    /**
     * 登录接口
     *
     * @param user
     * @throws RecException
     */
    public abstract User login(User user) throws RecException;

    /**
     * 保存用户数据到本地配置
     *
     * @param user
     */
    public void save(User user) {
        // A null user is ignored, so values from any earlier save stay in place.
        if (user != null) {
            PreferencesUtils.saveString(mContext, "nick", user.getNick());
            PreferencesUtils.saveString(mContext, "password", user.getPassword());
            PreferencesUtils.saveString(mContext, "username", user.getUsername());
            PreferencesUtils.saveString(mContext, "type", user.getType());
            PreferencesUtils.saveString(mContext, "openId", user.getOpenId());
            PreferencesUtils.saveString(mContext, "avatars", user.getAvatars());
            PreferencesUtils.saveString(mContext, "desc", user.getDesc());
            // getUser treats a uid of zero or less as logged out, so saving a user whose uid is 0
            // makes later getUser calls return null.
            PreferencesUtils.saveInt(mContext, "uid", user.getUid());
            PreferencesUtils.saveInt(mContext, "sex", user.getSex());
            PreferencesUtils.saveString(mContext, "mobile", user.getMobile());
        }
    }

    /**
     * 保存用户数据到本地配置
     *
     * @param user
     */
    public void save(OtherUser user) {
        // Writes the same ten keys as save(User) plus birthday, signature and headimageurl, so
        // getUser can also read back a profile saved here.
        if (user != null) {
            PreferencesUtils.saveString(mContext, "nick", user.getNick());
            PreferencesUtils.saveString(mContext, "password", user.getPassword());
            PreferencesUtils.saveString(mContext, "username", user.getUsername());
            PreferencesUtils.saveString(mContext, "type", user.getType());
            PreferencesUtils.saveString(mContext, "openId", user.getOpenId());
            PreferencesUtils.saveString(mContext, "avatars", user.getAvatars());
            PreferencesUtils.saveString(mContext, "desc", user.getDesc());
            PreferencesUtils.saveInt(mContext, "uid", user.getUid());
            PreferencesUtils.saveInt(mContext, "sex", user.getSex());
            PreferencesUtils.saveString(mContext, "mobile", user.getMobile());
            // Logs birthday and signature under the tag "test" before they are stored.
            LogUtils.d("test", "birthday == " + user.getBirthday());
            LogUtils.d("test", "signature == " + user.getSignature());
            PreferencesUtils.saveString(mContext, "birthday", user.getBirthday());
            PreferencesUtils.saveString(mContext, "signature", user.getSignature());
            PreferencesUtils.saveString(mContext, "headimageurl", user.getHead_image_url());
        }
    }

    /**
     * 获取用户数据
     */
    public User getUser() {
        User user = null;
        //获取uid判断是否有帐号登录
        int uid = PreferencesUtils.loadInt(mContext, "uid");
        // For example, a stored uid of 0 or -1 skips every other read and yields null.
        if (uid <= 0) {
            user = null;
        } else {
            String nick = PreferencesUtils.loadString(mContext, "nick");
            String password = PreferencesUtils.loadString(mContext, "password");
            String username = PreferencesUtils.loadString(mContext, "username");
            int sex = PreferencesUtils.loadInt(mContext, "sex");
            String type = PreferencesUtils.loadString(mContext, "type");
            String openId = PreferencesUtils.loadString(mContext, "openId");
            String avatars = PreferencesUtils.loadString(mContext, "avatars");
            String desc = PreferencesUtils.loadString(mContext, "desc");
            String mobile = PreferencesUtils.loadString(mContext, "mobile");
            // A fresh User is built on each call from the current preferences; nothing is cached
            // in mUser.
            user = new User();
            user.setNick(nick);
            user.setPassword(password);
            user.setUsername(username);
            user.setUid(uid);
            user.setSex(sex);
            user.setType(type);
            user.setOpenId(openId);
            user.setAvatars(avatars);
            user.setDesc(desc);
            user.setMobile(mobile);
        }
        return user;
    }

    /**
     * 获取用户数据（含生日、签名、头像地址）
     */
    public OtherUser getOtherUser() {
        OtherUser user = null;
        //获取uid判断是否有帐号登录
        int uid = PreferencesUtils.loadInt(mContext, "uid");
        // Same login rule as getUser: no positive uid means no user object.
        if (uid <= 0) {
            user = null;
        } else {
            String nick = PreferencesUtils.loadString(mContext, "nick");
            String password = PreferencesUtils.loadString(mContext, "password");
            String username = PreferencesUtils.loadString(mContext, "username");
            int sex = PreferencesUtils.loadInt(mContext, "sex");
            String type = PreferencesUtils.loadString(mContext, "type");
            String openId = PreferencesUtils.loadString(mContext, "openId");
            String avatars = PreferencesUtils.loadString(mContext, "avatars");
            String desc = PreferencesUtils.loadString(mContext, "desc");
            String mobile = PreferencesUtils.loadString(mContext, "mobile");
            // These three keys are written only by save(OtherUser); if only save(User) ran, they
            // hold whatever loadString returns for a missing key.
            String birthday = PreferencesUtils.loadString(mContext, "birthday");
            String signature = PreferencesUtils.loadString(mContext, "signature");
            String headImageUrl = PreferencesUtils.loadString(mContext, "headimageurl");

            user = new OtherUser();
            user.setNick(nick);
            user.setPassword(password);
            user.setUsername(username);
            user.setUid(uid);
            user.setSex(sex);
            user.setType(type);
            user.setOpenId(openId);
            user.setAvatars(avatars);
            user.setDesc(desc);
            user.setMobile(mobile);
            user.setBirthday(birthday);
            user.setSignature(signature);
            user.setHead_image_url(headImageUrl);
        }
        return user;
    }



    /**
     * sdk 释放
     */
    public abstract void release();

}
