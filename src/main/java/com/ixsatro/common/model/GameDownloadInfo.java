package com.ixsatro.common.model;

import java.io.Serializable;

/**
 * Payload of GameDownloadInfoResult; no caller reads a field of it.
 */
public class GameDownloadInfo implements Serializable {
}
