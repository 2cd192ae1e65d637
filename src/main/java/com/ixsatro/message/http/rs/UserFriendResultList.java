/*
 * Result type whose payload is an ArrayList of User objects; it adds no members.
 */
package com.ixsatro.message.http.rs;

import com.ixsatro.common.http.rs.Result;
import com.ixsatro.common.model.User;

import java.util.ArrayList;

public class UserFriendResultList extends Result<ArrayList<User>> {
}
