/*
 * Checked exception that carries only an integer error code, set in the constructor and returned
 * unchanged by getErrorCode.
 */
package com.ixsatro.gameshow.exception;

public class ErrorCodeException extends Exception {
    private static final long serialVersionUID = 7312443881092182276L;
    private int errorCode;

    public ErrorCodeException(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

}
