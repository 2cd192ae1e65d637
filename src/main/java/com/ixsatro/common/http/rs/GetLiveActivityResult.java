/*
 * Specializes Result with a GetLiveActivity payload and declares no members.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.GetLiveActivity;

public class GetLiveActivityResult extends Result<GetLiveActivity>{
}
