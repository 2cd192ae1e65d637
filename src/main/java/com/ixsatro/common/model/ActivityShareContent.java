package com.ixsatro.common.model;

import java.io.Serializable;

/**
 * Payload of ActivityShareResult; no caller reads a field of it.
 */
public class ActivityShareContent implements Serializable {
}
