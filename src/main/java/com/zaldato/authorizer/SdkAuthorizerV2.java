/*
 * Android authorizer that talks to a user API over OkHttp form posts. initAuthorizer logs in the
 * locally stored user or auto-registers a new device user, sync re-runs login for a given user,
 * and updateUserInfo posts profile edits. Every request is built from a parameter map passed
 * through OkHttpUtils.addParams, and each response body goes through OkHttpUtils.DecString before
 * Gson parses it as JSON. An openid login reads profile fields from the shared mUser field, so
 * mUser must be set first; initAuthorizer and sync set it before calling login.
 */
package com.ZaldaTo.authorizer;

import android.content.Context;
import android.text.TextUtils;

import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.dashen.config.AppConfig;
import com.ZaldaTo.common.OtherUser;
import com.ZaldaTo.common.User;
import com.zaldato.common.utils.AndroidUtils;
import com.zaldato.common.utils.LogUtils;
import com.ZaldaTo.common.utils.OkHttpUtils;
import com.ZaldaTo.common.utils.StatUtils;
import com.ZaldaTo.core.Authorizer;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.FormEncodingBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SdkAuthorizerV2 extends Authorizer {
	/**
	 * Last user handed to initAuthorizer or sync; for openid logins, login takes nick, avatars and
	 * desc from here rather than from its argument.
	 */
	private User mUser;
	private Context context;

	public SdkAuthorizerV2(Context _context) {
		super(_context);
		LogUtils.d("SdkAuthorizerV2");
		this.context = _context;
	}

	/**
	 * 初始化Authorizer：已有本地用户时登录，否则自动注册
	 * 
	 * @throws AuthorizerException
	 *             当Authorizer运行失败时，会抛出异常，
	 */
	@Override
	public void initAuthorizer() throws AuthorizerException {
		LogUtils.d("SdkAuthorizerV2 initAuthorizer");
		// login
		User user = getInstance(context).getUser();
		if (user != null) {
			LogUtils.d("initAuthorizer " + user.toString());
			this.mUser = user;
			user = login(user);
		} else {
			user = autoRegisterV2();
			StatUtils.onEvent(context, "RecPlay_Num_of_New_User", "Num_of_New_User");
		}

		// A null here comes from a swallowed IOException or a reply that produced no user, so
		// nothing is saved or counted.
		if (user != null) {
			save(user);
			StatUtils.onEvent(context, "ixsatro_anonymous_register", "anonymous_register");
		}
	}

	/**
	 * @return 设备用户
	 */
	public User autoRegisterV2() throws AuthorizerException {

		// Sends only the common parameters that OkHttpUtils.addParams adds to an empty map; the
		// new user is read from the result's result_data.
		String url = AppConfig.apiHost + "/v2_user/create_user?ysx_api_version=2.0";
		FormEncodingBuilder multipartBuilder = new FormEncodingBuilder();
		HashMap<String, String> map_params = new HashMap<String, String>();
		OkHttpUtils.addParams(context, multipartBuilder, map_params);

		RequestBody requestBody = multipartBuilder.build();
		Request request = new Request.Builder().url(url).post(requestBody).build();
		User user = null;
		try {
			Response response = OkHttpUtils.execute(request);
			OtherUserResult result = null;
			if (response.isSuccessful()) {
				String res = OkHttpUtils.DecString(response.body().string());
				if (FormatUtil.isJson(res)) {
					result = new Gson().fromJson(res, OtherUserResult.class);
				} else {
					LogUtils.e("the result of auto register is not json!");
					throw new AuthorizerException(100, "服务器内部错误");
				}
			} else {
				// Builds a result that carries only response.code() as its code, so both branches go
				// through the same isSuccess check below.
				result = new OtherUserResult();
				result.setResult_code(response.code());
				response.body().close();
			}
			// result is null here only when Gson maps the decoded body to null.
			if (result != null) {
				if (!result.isSuccess()) {
					throw new AuthorizerException(result.getResult_code(), "result = " + result.toString());
				} else {
					user = result.getResult_data();
				}
			} else {
				LogUtils.e("result is null");
				throw new AuthorizerException(100, "服务器内部错误");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * 和服务器同步用户数据
	 * 
	 * @param user
	 */
	@Override
	public boolean sync(Context context, User user) {
		this.mUser = user;
		User logedUser;
		try {
			logedUser = login(user);
			if (logedUser != null) {
				save(logedUser);
				return true;
			}
		} catch (AuthorizerException e) {
			LogUtils.w("AuthorizerException:" + e.getMessage());
		}
		return false;
	}

	/**
	 * 释放Authorizer资源
	 */
	@Override
	public void release() {
	}

	/**
	 * 账号登陆
	 * 
	 * @param user
	 *            用户提交的登陆参数
	 * @return authorizer返回的操作成功后本地响应的登陆参数
	 */
	@Override
	public User login(User user) throws AuthorizerException {

		User result_user = null;
		String url = AppConfig.apiHost + "/v2_user/login?ysx_api_version=2.0";

		List<String> list_needEnc = new ArrayList<String>();

		HashMap<String, String> map_params = new HashMap<String, String>();

		FormEncodingBuilder multipartBuilder = new FormEncodingBuilder();

		// Without an openid the request carries credentials; with one it carries a uid, taken from
		// the local user or from a fresh auto-registration, and returns null without sending
		// anything if that registration yields no user.
		if (TextUtils.isEmpty(user.getOpenId())) {
			String username = user.getUsername();
            // 手机号按mobile提交，否则按username提交
            Pattern pattern = Pattern.compile("^1\\d{10}$");
            Matcher matcher = pattern.matcher(username);
            if (matcher.matches()) {
                map_params.put("mobile", username);
            } else {
                map_params.put("username", username);
            }
			map_params.put("userpwd", user.getPassword());
		} else {
			User auto_localUser = getUser();
			if (auto_localUser == null) {
				User localUser = autoRegisterV2();
				if (localUser != null) {
					user.setUid(localUser.getUid());
				} else {
					return result_user;
				}
			} else {
				user.setUid(auto_localUser.getUid());
			}
			map_params.put("uid", user.getUid() + "");
			map_params.put("openid", user.getOpenId());
			map_params.put("type", user.getType());
			// Profile fields come from mUser, not from user; empty ones are left out of the
			// request.
			String nick = mUser.getNick();
			if (!TextUtils.isEmpty(nick))
				map_params.put("nickname", nick);
			String avatars = mUser.getAvatars();
			if (!TextUtils.isEmpty(avatars))
				map_params.put("user_avatars", avatars);
			String desc = mUser.getDesc();
			if (!TextUtils.isEmpty(desc))
				map_params.put("user_sign", desc);
		}

		// Extension properties go into the same map after the fixed fields, so a key such as "uid"
		// or "username" in extProp replaces the value set above.
		Properties extProp = user.getExtProp();
		if (extProp != null) {
			for (Object okey : extProp.keySet()) {
				String key = okey.toString();
				String value = extProp.getProperty(key, "");
				map_params.put(key, value);
			}
		}

		OkHttpUtils.addParams(context, multipartBuilder, map_params);
		RequestBody requestBody = multipartBuilder.build();

		Request request = new Request.Builder().url(url).post(requestBody).build();

		try {
			Response response = OkHttpUtils.execute(request);
			// A non-2xx status closes the body and throws with the HTTP code; a 200 reply with an
			// empty body also throws, with code 200.
			if (!response.isSuccessful()) {
				response.body().close();
				throw new AuthorizerException(response.code());
			}
			String res = response.body().string();
			if (TextUtils.isEmpty(res)) {
				throw new AuthorizerException(response.code());
			}
			res = OkHttpUtils.DecString(res);
			if (FormatUtil.isJson(res)) {
				OtherUserResult result = new Gson().fromJson(res, OtherUserResult.class);
				// Username and password missing from the reply are copied from the submitted user
				// so the saved record keeps its credentials; the user is saved here and again by
				// initAuthorizer or sync.
				if (result.isSuccess()) {
					OtherUser result_data = result.getResult_data();
					if(TextUtils.isEmpty(result_data.getUsername())) {
						result_data.setUsername(user.getUsername());
					}
					if(TextUtils.isEmpty(result_data.getPassword())) {
						result_data.setPassword(user.getPassword());
					}
					save(result_data);
					LogUtils.d("response == " + res);
					result_user = result_data;
				} else {
					LogUtils.d("login failed");
					throw new AuthorizerException(result.getResult_code());
				}
			} else {
				// A non-JSON reply is only logged, so the method returns null.
				LogUtils.e("the result of login is not json");
			}
		} catch (IOException e) {
			LogUtils.e(LogUtils.getStackTraceString(e));
		}
		return result_user;
	}

	/**
	 * 更新用户信息
	 * 
	 * @param user
	 * @param oldPassword
	 */
	@Override
	public boolean updateUserInfo(User user, String oldPassword) throws AuthorizerException {

		// Posts uid, username, nick, old and new password plus extProp entries, which can
		// overwrite those keys; an empty nick is sent as "". Returns true after saving the
		// returned user, throws on a failed reply, and returns false if the request throws
		// IOException.
		String nick = user.getNick();
		if (TextUtils.isEmpty(nick)) {
			nick = "";
		}

		String truename = user.getDesc();
		if (TextUtils.isEmpty(truename)) {
			truename = "";
		}
		String bank_card = user.getType();
		if (TextUtils.isEmpty(bank_card)) {
			bank_card = "";
		}
		FormEncodingBuilder multipartBuilder = new FormEncodingBuilder();
		HashMap<String, String> map_params = new HashMap<String, String>();
		map_params.put("uid", String.valueOf(user.getUid()));
		map_params.put("username", String.valueOf(user.getUsername()));
		map_params.put("nick", nick);
		map_params.put("old_password", oldPassword);
		map_params.put("password", user.getPassword());

		Properties extProp = user.getExtProp();
		if (extProp != null) {
			for (Object okey : extProp.keySet()) {
				String key = okey.toString();
				String value = extProp.getProperty(key, "");
				map_params.put(key, value);
			}
		}

		OkHttpUtils.addParams(context, multipartBuilder, map_params);
		RequestBody requestBody = multipartBuilder.build();

		String url = AppConfig.apiHost + "/v2_user/edit_user_info?ysx_api_version=2.0";
		Request request = new Request.Builder().url(url).post(requestBody).build();

		boolean isSuccess = false;
		try {
			Response response = OkHttpUtils.execute(request);
			LogUtils.d("response == " + response.code());
			// A non-success response throws code 101. An empty or non-JSON body falls back to
			// response.code() as the result code.
			if (response.isSuccessful()) {
				UserResult result = null;
				String respBody = response.body().string();
				if (!TextUtils.isEmpty(respBody)) {
					respBody = OkHttpUtils.DecString(respBody);
					if (FormatUtil.isJson(respBody)) {
						result = new Gson().fromJson(respBody, UserResult.class);
					} else {
						LogUtils.e("the result of edit user info is not json");
						result = new UserResult();
						result.setResult_code(response.code());
					}
				} else {
					result = new UserResult();
					result.setResult_code(response.code());
				}
				if (result.isSuccess()) {
					save(result.getResult_data());
					isSuccess = true;
				} else{
					throw new AuthorizerException(result.getResult_code());
				}
			} else {
				response.body().close();
				throw new AuthorizerException(101, "服务器内部错误");
			}
		} catch (IOException e) {
			LogUtils.e(LogUtils.getStackTraceString(e));
		}
		return isSuccess;
	}

	/**
	 * Returns true without any request or check of its arguments, so callers see success for every
	 * input.
	 */
	@Override
	public boolean changePassword(String username, String oldPassword, String newPassword) throws AuthorizerException {
		// no use
		return true;
	}
}
