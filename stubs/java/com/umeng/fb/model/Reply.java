// Stand-in for the Umeng feedback SDK (com.umeng.fb, not served by any registry): only the members this app calls.
// There is no feedback service: the conversation syncs with no replies and no screen opens.
package com.umeng.fb.model;

/** A message the user sent. */
public class Reply {

	public String content;
}
