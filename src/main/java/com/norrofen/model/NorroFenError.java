/*
 * A serializable holder whose public fields carry a channel name, reconnect count, media type and
 * error code.
 */
package com.norrofen.model;

import com.norrofen.engine.NorroFenErrorCode;
import com.norrofen.engine.NorroFenMediaType;

import java.io.Serializable;

public class NorroFenError implements Serializable {
    public String channelName;
    public int reconnectTimes;
    public NorroFenMediaType mediaType;
    public NorroFenErrorCode errorCode;
}
