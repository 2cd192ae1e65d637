/*
 * Exception type for authorizer failures that adds nothing to RecException: each of the four
 * constructors forwards a result code, optionally with a detail message and/or cause, straight to
 * the matching superclass constructor.
 */
package com.ZaldaTo.authorizer;

import com.ZaldaTo.common.RecException;

/**
 * Authorizer的运行异常
 */
public class AuthorizerException extends RecException {
	

	private static final long serialVersionUID = -3720316516164139690L;

	public AuthorizerException(int resultCode, String detailMessage, Throwable throwable) {
		super(resultCode, detailMessage, throwable);
	}

	public AuthorizerException(int resultCode, String detailMessage) {
		super(resultCode, detailMessage);
		
	}

	public AuthorizerException(int resultCode, Throwable throwable) {
		super(resultCode, throwable);
		
	}

	public AuthorizerException(int resultCode) {
		super(resultCode);
	}

}
