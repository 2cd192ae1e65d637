// Stand-in for the old Umeng share SDK 4.x/5.x API (not served by any registry): only the members this app calls.
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
