package com.ixsatro.common.model;

import java.io.Serializable;

/**
 * AnchorInfo's popularity_ranking; no caller reads a field of it.
 */
public class PopularityRanking implements Serializable {
}
