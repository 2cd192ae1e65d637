/*
 * Checked exception holding an integer code given when constructed.
 */
package com.bramelor.common.exception;

public class ResultExcetion extends Exception {
	private static final long serialVersionUID = 7312443881092182276L;
	private int code;

	public ResultExcetion(int code) {
		this.code = code;
	}
}
