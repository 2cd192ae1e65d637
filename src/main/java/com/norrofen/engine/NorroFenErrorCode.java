/*
 * Lists the outcome codes that the listener's join and leave callbacks receive for a channel.
 */
package com.norrofen.engine;

/**
 * Error state code
 */
public enum NorroFenErrorCode {
    NorroFenErrorNoError,
    NorroFenErrorFailed,
    NorroFenErrorInvalidArgument,
    NorroFenErrorTimeout,
    NorroFenErrorNotConfig,
    NorroFenErrorForbidden,
    NorroFenErrorChannelNotFound,
    NorroFenErrorServerFailed
}
