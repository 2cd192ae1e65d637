package com.ZaldaTo.authorizer;

import com.ZaldaTo.common.OtherUser;
import com.ZaldaTo.common.utils.Result;

/** The answer of /v2_user/login and /v2_user/create_user: the user in result_data. */
public class OtherUserResult extends Result {

	private OtherUser result_data;

	public OtherUser getResult_data() {
		return result_data;
	}
}
