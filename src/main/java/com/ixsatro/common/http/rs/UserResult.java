/*
 * Response holding one User, which getUser returns only when the code is success and otherwise
 * returns null.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.User;

public class UserResult extends Result<User> {

    public User getUser() {
        User user = null;
        if (isSuccess()) {
            user = getResult_data();
            if (user == null) {
                user = null;
            }
        }
        return user;
    }
}
