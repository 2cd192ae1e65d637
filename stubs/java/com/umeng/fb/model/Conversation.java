// Stand-in for the Umeng feedback SDK (com.umeng.fb, not served by any registry): only the members this app calls.
// There is no feedback service: the conversation syncs with no replies and no screen opens.
package com.umeng.fb.model;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

	public interface SyncListener {
		void onReceiveDevReply(List<DevReply> replies);

		void onSendUserReply(List<Reply> replies);
	}

	/** Exchanges replies with the service; here there are none either way. */
	public void sync(SyncListener listener) {
		if (listener != null) {
			listener.onReceiveDevReply(new ArrayList<DevReply>());
			listener.onSendUserReply(new ArrayList<Reply>());
		}
	}
}
