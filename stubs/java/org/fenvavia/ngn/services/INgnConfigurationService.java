// Stand-in for the Doubango NGN SIP/video engine (org.fenvavia.ngn, a renamed IMSDroid/Doubango NGN stack,
// not served by any registry): only the members this app uses. No SIP server and no media: registration
// and calls go through their states on this device and report them as the stack's broadcast events.
package org.fenvavia.ngn.services;

/**
 * The stack's settings (keys of NgnConfigurationEntry). Values put are kept until commit makes them
 * the stack's settings; reads see the committed ones.
 */
public interface INgnConfigurationService {
	boolean putString(String entry, String value);

	boolean putInt(String entry, int value);

	boolean putBoolean(String entry, boolean value);

	String getString(String entry, String defaultValue);

	boolean commit();
}
