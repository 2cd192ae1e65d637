package com.ixsatro.common.model;

import java.io.Serializable;

/**
 * Payload of RtmpTokenResult; no caller reads a field of it.
 */
public class RtmpToken implements Serializable {
}
