package com.ixsatro.gameshow.model;

import java.io.Serializable;

/**
 * An entry of the old PlayMateResultList (missing from the tree); no caller reads a field of it.
 */
public class PlayMate implements Serializable {
}
