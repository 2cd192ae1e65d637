package com.ZaldaTo.authorizer;

import com.ZaldaTo.common.User;
import com.ZaldaTo.common.utils.Result;

/** The answer of /v2_user/edit_user_info: the saved user in result_data. */
public class UserResult extends Result {

	private User result_data;

	public User getResult_data() {
		return result_data;
	}
}
