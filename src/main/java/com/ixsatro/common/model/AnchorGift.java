package com.ixsatro.common.model;

import java.io.Serializable;

/**
 * Payload of AnchorGiftResult; no caller reads a field of it.
 */
public class AnchorGift implements Serializable {
}
