// Stand-in for the Doubango NGN SIP/video engine (org.fenvavia.ngn, a renamed IMSDroid/Doubango NGN stack,
// not served by any registry): only the members this app uses. No SIP server and no media: registration
// and calls go through their states on this device and report them as the stack's broadcast events.
package org.fenvavia.ngn.services;

import android.content.Context;
import android.content.Intent;

import org.fenvavia.ngn.NgnApplication;
import org.fenvavia.ngn.events.NgnEventArgs;
import org.fenvavia.ngn.events.NgnRegistrationEventArgs;
import org.fenvavia.ngn.events.NgnRegistrationEventTypes;
import org.fenvavia.ngn.sip.NgnSipStack;
import org.fenvavia.ngn.utils.NgnConfigurationEntry;

/**
 * Registration of the stack's identity. With no SIP server, a stack with an identity registers at once
 * (200); one without is refused (403). Each change is broadcast as a registration event. An identity
 * (IMPI) in the settings is the stack's at register, with the realm and proxy there.
 */
public class NgnSipService implements INgnSipService {

	private final NgnSipStack sipStack = new NgnSipStack();
	private final INgnConfigurationService config;
	private boolean registered;

	public NgnSipService(INgnConfigurationService config) {
		this.config = config;
	}

	@Override
	public synchronized boolean isRegistered() {
		return registered;
	}

	@Override
	public boolean register(Context context) {
		if (context != null) {
			NgnApplication.setContext(context);
		}
		String impi = config.getString(NgnConfigurationEntry.IDENTITY_IMPI, null);
		if (impi != null && !impi.isEmpty()) {
			sipStack.setIdentity(impi, config.getString(NgnConfigurationEntry.IDENTITY_PASSWORD, null),
					config.getString(NgnConfigurationEntry.NETWORK_REALM, null));
			sipStack.setProxy(config.getString(NgnConfigurationEntry.NETWORK_PCSCF_HOST, null),
					Integer.parseInt(config.getString(NgnConfigurationEntry.NETWORK_PCSCF_PORT, "5060")),
					config.getString(NgnConfigurationEntry.NETWORK_TRANSPORT, null));
		}
		broadcast(NgnRegistrationEventTypes.REGISTRATION_INPROGRESS, (short) 100, "Trying");
		boolean ok = sipStack.getUid() != null && !sipStack.getUid().isEmpty();
		synchronized (this) {
			registered = ok;
		}
		if (ok) {
			broadcast(NgnRegistrationEventTypes.REGISTRATION_OK, (short) 200, "OK");
		} else {
			broadcast(NgnRegistrationEventTypes.REGISTRATION_NOK, (short) 403, "Forbidden");
		}
		return ok;
	}

	@Override
	public boolean stopStack() {
		boolean was;
		synchronized (this) {
			was = registered;
			registered = false;
		}
		if (was) {
			broadcast(NgnRegistrationEventTypes.UNREGISTRATION_OK, (short) 200, "OK");
		}
		return true;
	}

	@Override
	public boolean unRegister() {
		return stopStack();
	}

	@Override
	public NgnSipStack getSipStack() {
		return sipStack;
	}

	private static void broadcast(NgnRegistrationEventTypes type, short code, String phrase) {
		Context context = NgnApplication.getContext();
		if (context != null) {
			context.sendBroadcast(new Intent(NgnRegistrationEventArgs.ACTION_REGISTRATION_EVENT)
					.putExtra(NgnEventArgs.EXTRA_EMBEDDED, new NgnRegistrationEventArgs(type, code, phrase)));
		}
	}
}
