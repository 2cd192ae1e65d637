/*
 * Specializes Result with a DefaultUser payload, and getDefaultUser returns it only when
 * isSuccess() holds, else null.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.DefaultUser;

public class DefaultUserResult extends Result<DefaultUser>{

	
	public DefaultUser getDefaultUser() {
		if(!isSuccess()){
			return null;
		}
		
		DefaultUser result = getResult_data();
		return result == null ? null : result;
	}
}
