package com.ZaldaTo.core;

import android.content.Context;

import com.ZaldaTo.common.OtherUser;
import com.ZaldaTo.common.RecException;
import com.ZaldaTo.common.User;
import com.ZaldaTo.common.utils.ConfigUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.common.utils.PreferencesUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public abstract class Authorizer {

    private static final String U_J = "u_j";
    private static final String AUTH_PATH = "/.u";
    private Context mContext;
    private User mUser;

    private static Authorizer authorizer;

    protected Authorizer(Context context) {
        mContext = context;
    }

    public static Authorizer getInstance(Context context) {
        if (authorizer == null) {
            try {
                LogUtils.d("Authorizer getInstance");
                ConfigUtils configUtils = new ConfigUtils(context);
                String className = configUtils.getValueWithKeyFromPlugin("recplay_authorizer");
                Class<?> authorizerClass = Class.forName(className);
                Constructor<?> constructor = authorizerClass.
                        getDeclaredConstructor(Context.class);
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
        if (user != null) {
            PreferencesUtils.putString(mContext, "nick", user.getNick());
            PreferencesUtils.putString(mContext, "password", user.getPassword());
            PreferencesUtils.putString(mContext, "username", user.getUsername());
            PreferencesUtils.putString(mContext, "type", user.getType());
            PreferencesUtils.putString(mContext, "openId", user.getOpenId());
            PreferencesUtils.putString(mContext, "avatars", user.getAvatars());
            PreferencesUtils.putString(mContext, "desc", user.getDesc());
            PreferencesUtils.putInt(mContext, "uid", user.getUid());
            PreferencesUtils.putInt(mContext, "sex", user.getSex());
            PreferencesUtils.putString(mContext, "mobile", user.getMobile());
        }
    }

    /**
     * 保存用户数据到本地配置
     *
     * @param user
     */
    public void save(OtherUser user) {
        if (user != null) {
            PreferencesUtils.putString(mContext, "nick", user.getNick());
            PreferencesUtils.putString(mContext, "password", user.getPassword());
            PreferencesUtils.putString(mContext, "username", user.getUsername());
            PreferencesUtils.putString(mContext, "type", user.getType());
            PreferencesUtils.putString(mContext, "openId", user.getOpenId());
            PreferencesUtils.putString(mContext, "avatars", user.getAvatars());
            PreferencesUtils.putString(mContext, "desc", user.getDesc());
            PreferencesUtils.putInt(mContext, "uid", user.getUid());
            PreferencesUtils.putInt(mContext, "sex", user.getSex());
            PreferencesUtils.putString(mContext, "mobile", user.getMobile());
            LogUtils.d("test", "birthday == " + user.getBirthday());
            LogUtils.d("test", "signature == " + user.getSignature());
            PreferencesUtils.putString(mContext, "birthday", user.getBirthday());
            PreferencesUtils.putString(mContext, "signature", user.getSignature());
            PreferencesUtils.putString(mContext, "headimageurl", user.getHead_image_url());
        }
    }

    /**
     * 获取用户数据
     */
    public User getUser() {
        User user = null;
        //获取uid判断是否有帐号登录
        int uid = PreferencesUtils.getInt(mContext, "uid");
        if (uid <= 0) {
            user = null;
        } else {
            String nick = PreferencesUtils.getString(mContext, "nick");
            String password = PreferencesUtils.getString(mContext, "password");
            String username = PreferencesUtils.getString(mContext, "username");
            int sex = PreferencesUtils.getInt(mContext, "sex");
            String type = PreferencesUtils.getString(mContext, "type");
            String openId = PreferencesUtils.getString(mContext, "openId");
            String avatars = PreferencesUtils.getString(mContext, "avatars");
            String desc = PreferencesUtils.getString(mContext, "desc");
            String mobile = PreferencesUtils.getString(mContext, "mobile");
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
        int uid = PreferencesUtils.getInt(mContext, "uid");
        if (uid <= 0) {
            user = null;
        } else {
            String nick = PreferencesUtils.getString(mContext, "nick");
            String password = PreferencesUtils.getString(mContext, "password");
            String username = PreferencesUtils.getString(mContext, "username");
            int sex = PreferencesUtils.getInt(mContext, "sex");
            String type = PreferencesUtils.getString(mContext, "type");
            String openId = PreferencesUtils.getString(mContext, "openId");
            String avatars = PreferencesUtils.getString(mContext, "avatars");
            String desc = PreferencesUtils.getString(mContext, "desc");
            String mobile = PreferencesUtils.getString(mContext, "mobile");
            String birthday = PreferencesUtils.getString(mContext, "birthday");
            String signature = PreferencesUtils.getString(mContext, "signature");
            String headImageUrl = PreferencesUtils.getString(mContext, "headimageurl");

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
