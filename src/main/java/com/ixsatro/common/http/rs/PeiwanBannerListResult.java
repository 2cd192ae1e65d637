/*
 * Response type whose payload is an ArrayList of PeiwanBanner items.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.PeiwanBanner;

import java.util.ArrayList;

public class PeiwanBannerListResult extends Result<ArrayList<PeiwanBanner>>{
}
