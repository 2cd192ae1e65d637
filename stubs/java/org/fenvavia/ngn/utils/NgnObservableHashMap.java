// Stand-in for the Doubango NGN SIP/video engine (org.fenvavia.ngn, a renamed IMSDroid/Doubango NGN stack,
// not served by any registry): only the members this app uses. No SIP server and no media: registration
// and calls go through their states on this device and report them as the stack's broadcast events.
package org.fenvavia.ngn.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * A map whose values are also reached by position (in the order they were put).
 */
public class NgnObservableHashMap<K, V> extends LinkedHashMap<K, V> {

	public synchronized V getAt(int position) {
		return position < 0 || position >= size() ? null : new ArrayList<V>(values()).get(position);
	}
}
