/*
 * Fixes the generic Result wrapper's payload type to GetLiveRoomActivity as a named class.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.GetLiveRoomActivity;

public class GetLiveRoomAcitivityResult extends Result<GetLiveRoomActivity> {
}
