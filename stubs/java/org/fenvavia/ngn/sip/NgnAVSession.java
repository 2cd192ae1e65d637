// Stand-in for the Doubango NGN SIP/video engine (org.fenvavia.ngn, a renamed IMSDroid/Doubango NGN stack,
// not served by any registry): only the members this app uses. An audio/video call session.
package org.fenvavia.ngn.sip;

public class NgnAVSession {
}
