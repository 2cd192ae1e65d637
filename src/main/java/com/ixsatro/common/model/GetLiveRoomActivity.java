package com.ixsatro.common.model;

import java.io.Serializable;

/**
 * Payload of GetLiveRoomAcitivityResult; no caller reads a field of it.
 */
public class GetLiveRoomActivity implements Serializable {
}
