/*
 * A checked exception that carries an int result code along with the usual message and cause.
 * Every constructor stores the code, and getResultCode returns it.
 */
package com.ZaldaTo.common;

/**
 * An SDK failure with the server's or the SDK's result code.
 */
public class RecException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int resultCode;

	public RecException(int resultCode, String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		this.resultCode = resultCode;
	}

	public RecException(int resultCode, String detailMessage) {
		super(detailMessage);
		this.resultCode = resultCode;
	}

	public RecException(int resultCode, Throwable throwable) {
		super(throwable);
		this.resultCode = resultCode;
	}

	public RecException(int resultCode) {
		// Without a message, the text is built from the code, for example "result code 7".
		super("result code " + resultCode);
		this.resultCode = resultCode;
	}

	public int getResultCode() {
		return resultCode;
	}
}
