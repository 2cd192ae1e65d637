// Stand-in for the old Umeng share SDK 4.x/5.x API (not served by any registry): only the members this app calls.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

	public interface SnsPostListener {
		void onStart();

		/** stCode 200 is success. */
		void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity);
	}
}
