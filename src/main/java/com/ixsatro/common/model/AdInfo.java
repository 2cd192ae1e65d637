package com.ixsatro.common.model;

import java.io.Serializable;

/**
 * Payload of AdInfoResult / AdInfoListResult; no caller reads a field of it.
 */
public class AdInfo implements Serializable {
}
