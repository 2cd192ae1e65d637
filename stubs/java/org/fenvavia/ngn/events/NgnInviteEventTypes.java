// Stand-in for the Doubango NGN SIP/video engine (org.fenvavia.ngn, a renamed IMSDroid/Doubango NGN stack,
// not served by any registry): only the members this app uses. No SIP server and no media: registration
// and calls go through their states on this device and report them as the stack's broadcast events.
package org.fenvavia.ngn.events;

public enum NgnInviteEventTypes {
	INCOMING, INPROGRESS, RINGING, EARLY_MEDIA, CONNECTED, TERMWAIT, TERMINATED, LOCAL_HOLD_OK, LOCAL_HOLD_NOK,
	LOCAL_RESUME_OK, LOCAL_RESUME_NOK, REMOTE_HOLD, REMOTE_RESUME, MEDIA_UPDATING, MEDIA_UPDATED, SIP_RESPONSE
}
