/*
 * Specializes Result with an ArrayList of LiveBanner as payload, adding nothing else.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.LiveBanner;

import java.util.ArrayList;

public class AnchorBannerResultList extends Result<ArrayList<LiveBanner>> {
}
