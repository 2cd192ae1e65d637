package com.ixsatro.common.model;

import java.io.Serializable;

/**
 * An entry of TaskResult; no caller reads a field of it.
 */
public class Task implements Serializable {
}
