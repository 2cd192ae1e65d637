/*
 * Response wrapper whose payload is a single SignIn object.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.SignIn;

public class SignInResult extends Result<SignIn> {
}
