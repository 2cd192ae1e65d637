// Stand-in for the Doubango NGN SIP/video engine (org.fenvavia.ngn, a renamed IMSDroid/Doubango NGN stack,
// not served by any registry): only the members this app uses. No SIP server and no media: registration
// and calls go through their states on this device and report them as the stack's broadcast events.
package org.fenvavia.ngn.media;

import java.math.BigInteger;

import org.fenvavia.tinyWRAP.ProxyPlugin;

/**
 * The app's side of one media plugin: its id, the native plugin and its state (valid until invalidated,
 * prepared, started, paused).
 */
public abstract class NgnProxyPlugin {
	protected final BigInteger mId;
	protected final ProxyPlugin mPlugin;
	protected boolean mValid = true;
	protected boolean mPrepared;
	protected boolean mStarted;
	protected boolean mPaused;

	public NgnProxyPlugin(BigInteger id, ProxyPlugin plugin) {
		mId = id;
		mPlugin = plugin;
	}

	public void invalidate() {
		mValid = false;
	}
}
