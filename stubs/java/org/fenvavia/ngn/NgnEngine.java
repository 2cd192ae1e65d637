// Stand-in for the Doubango NGN SIP/video engine (org.fenvavia.ngn, a renamed IMSDroid/Doubango NGN stack,
// not served by any registry): only the members this app uses. No SIP server and no media: registration
// and calls go through their states on this device and report them as the stack's broadcast events.
package org.fenvavia.ngn;

import org.fenvavia.ngn.services.INgnConfigurationService;
import org.fenvavia.ngn.services.INgnSipService;
import org.fenvavia.ngn.services.NgnConfigurationService;
import org.fenvavia.ngn.services.NgnSipService;

/**
 * The stack's services.
 */
public class NgnEngine {

	private static NgnEngine instance;

	private final NgnConfigurationService configurationService = new NgnConfigurationService();
	private final NgnSipService sipService = new NgnSipService(configurationService);
	private boolean started;

	public static synchronized NgnEngine getInstance() {
		if (instance == null) {
			instance = new NgnEngine();
		}
		return instance;
	}

	public INgnSipService getSipService() {
		return sipService;
	}

	public INgnConfigurationService getConfigurationService() {
		return configurationService;
	}

	public synchronized boolean start() {
		started = true;
		return true;
	}

	/** Stops the services: the stack is unregistered. */
	public synchronized boolean stop() {
		sipService.stopStack();
		started = false;
		return true;
	}

	public synchronized boolean isStarted() {
		return started;
	}
}
