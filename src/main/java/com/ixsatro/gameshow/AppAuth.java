package com.ixsatro.gameshow;

import android.content.Context;

import com.ZaldaTo.common.RecException;
import com.ZaldaTo.common.User;
import com.ZaldaTo.core.Authorizer;
import com.ixsatro.dashen.UserController;

/**
 * Passes the user already logged into the app (UserController) to the ZaldaTo authorizer.
 */
public class AppAuth extends Authorizer {
	private Context appContext;

	public AppAuth(Context ctx) {
		super(ctx);
		appContext = ctx;
	}

	/**
	 * The given user is ignored; the result is always the current app user.
	 */
	@Override
	public User login(User user) throws RecException {
		return getUser();
	}

	/**
	 * Copies uid, signature, nick and head image URL into a new ZaldaTo User on every call.
	 */
	@Override
	public User getUser() {
		com.ixsatro.common.model.User appUser = UserController.getInstance(appContext).getUser();

		User user = new User();
		user.setUid(appUser.getUid());
		user.setDesc(appUser.getSignature());
		user.setNick(appUser.getNick());
		user.setAvatars(appUser.getHead_image_url());
		return user;
	}

	@Override
	public void initAuthorizer() throws RecException {

	}

	@Override
	public void release() {

	}

	@Override
	public boolean changePassword(String oldpsw, String newpsw1, String newpsw2)
			throws RecException {
		return false;
	}

	@Override
	public boolean updateUserInfo(User user, String password) throws RecException {
		return false;
	}

	@Override
	public boolean sync(Context context, User user) {
		return false;
	}
}
