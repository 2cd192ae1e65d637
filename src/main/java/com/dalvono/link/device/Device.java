/*
 * Discovers cast receivers on the local network over multicast DNS and keeps them in a shared list
 * of CastDevice objects. Broadcast intents from elsewhere in the app start and stop discovery and
 * update playback state and the mirror port. Discovery runs as a chain: startBrowse starts the
 * embedded DNS-SD engine on a worker thread, its onStart callback creates a Browse, each found
 * service becomes a Resolve, each resolved host becomes an address Query, and the answered address
 * reaches doResolved, which parses the TXT record and adds the device. The static Util.bbrowsing
 * flag and Util.mSyn lock gate starting a session across instances, and a Wi-Fi multicast lock is
 * held while browsing.
 */
package com.dalvono.link.device;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.apple.dnssd.BrowseListener;
import com.apple.dnssd.DNSSD;
import com.apple.dnssd.DNSSDEmbedded;
import com.apple.dnssd.DNSSDException;
import com.apple.dnssd.DNSSDService;
import com.apple.dnssd.QueryListener;
import com.apple.dnssd.ResolveListener;
import com.apple.dnssd.TXTRecord;
import com.baidu.util.l;
import com.dalvono.link.util.LogCat;
import com.dalvono.link.util.Util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class Device {
	public static final String TAG = "Device";
	protected BroadcastReceiver mMyMessageEvtReceiver = null;
	/**
	 * Guarded by synchronizing on the list itself wherever this class reads or changes it;
	 * getDeviceList hands out this same list.
	 */
	private ArrayList<CastDevice> lstcastdevice = new ArrayList<CastDevice>();
	private Context mContext;
	private WifiManager.MulticastLock lock;
	private Browse mBrowse;
	private Resolve mResolve;
	private Query mQuery;
	private Browse mBrowse1;
	private Browse mBrowseLebo;
	/* 投放时长 */
	private int duration = 0;
	/* 投放当前位置 */
	private int position = 0;
	private boolean bsetpositionend = false;
	/**
	 * Defaults to 7100 and is replaced by each updatemirrorport broadcast.
	 */
	public int imirrorport = 7100;

	/**
	 * With a null activity the constructor returns early, leaving mContext unset and no receiver
	 * registered.
	 */
	public Device(Activity context) {
		if (context == null)
			return;

		this.mContext = context;
		
		Util.mContext = mContext.getApplicationContext();
		Util.mActivity = context;

		LogCat.d(TAG, "~~~~~~~~~~~Device~~~~~~~~~~~~~~" + Util.bbrowsing);
		// init runs only while no discovery is flagged as running, so a Device built mid-session
		// registers no receiver of its own.
		if (!Util.bbrowsing) {
			init();
		}
	}

	private void init() {
		LogCat.d(TAG, "~~~~~~~~~~~init~~~~~~~~~~~~~~");
		mMyMessageEvtReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// Disconnect and exitbrowse are handled identically: both stop browsing.
				if (action.equals("com.hpplaysdk.happycast.disconnectdevice")) {
					stopBrowse();
				} else if (action.equals("com.hpplaysdk.happycast.searchdevice")) {
					startBrowse();
				} else if (action.equals("com.hpplaysdk.happycast.exitbrowse")) {
					stopBrowse();
				} else if (action.equals("com.hpplaysdk.happycast.airplaysrub")) {
					String duration = intent.getStringExtra("com.hpplaysdk.happycast.duration");
					String option = intent.getStringExtra("com.hpplaysdk.happycast.option");
					// Both extras are parsed before either field is assigned, so a missing or
					// non-numeric value in either one leaves both duration and position unchanged.
					try {
						int time = Integer.parseInt(duration);
						int opt = Integer.parseInt(option);
						Device.this.duration = time;
						Device.this.position = opt;
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				} else if (action.equals("com.hpplaysdk.happycast.airplaystopped")) {
					// Example: duration 100 and position 97 give 3, which is under 4, so the flag
					// is cleared; it is also cleared when no duration is known.
					if ((duration - position) < 4 || duration == 0
							|| bsetpositionend) {
						bsetpositionend = false;
					}
				} else if (action.equals("com.hpplaysdk.happycast.updatemirrorport")) {
					imirrorport = intent.getIntExtra("mirrorport", 7100);
					// The new port is copied into every device already listed, under the list
					// lock.
					synchronized (lstcastdevice) {
					for (int i = 0; i < lstcastdevice.size(); i++) {
						CastDevice castDevice = lstcastdevice.get(i);
						castDevice.setMirrorPort(imirrorport);
					}
					}
				} else if (action.equals("com.hpplaysdk.happycast.seldevice")) {

				}
			}
		};
		// Actions with no branch in onReceive are received and then ignored.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.hpplaysdk.happycast.disconnectdevice");
		filter.addAction("com.hpplaysdk.happycast.searchdevice");
		filter.addAction("com.hpplaysdk.happycast.connectfail");
		filter.addAction("com.hpplaysdk.happycast.airplaysrub");
		filter.addAction("com.hpplaysdk.happycast.exitbrowse");
		filter.addAction("com.hpplaysdk.happycast.airplayloading");
		filter.addAction("com.hpplaysdk.happycast.airplayplaying");
		filter.addAction("com.hpplaysdk.happycast.airplaypaused");
		filter.addAction("com.hpplaysdk.happycast.airplaystopped");
		filter.addAction("com.hpplaysdk.happycast.airplayended");
		filter.addAction("com.hpplaysdk.happycast.airplayerror");
		filter.addAction("com.hpplaysdk.happycast.setpositionend");
		filter.addAction("com.hpplaysdk.happycast.updatemirrorport");
		filter.addAction("com.hpplaysdk.happycast.seldevice");
		filter.addAction("com.hpplaysdk.happycast.mirrorstarting");
		filter.addAction("com.hpplaysdk.happycast.showscreencodedialog");
		filter.addAction("com.hpplaysdk.happycast.forbidden");
		// Registered on the activity context; exitBrowse unregisters it.
		mContext.registerReceiver(mMyMessageEvtReceiver, filter);
		Looper mLooper = Looper.getMainLooper();
		if (mLooper != null) {
			Handler mHelper = new Handler(mLooper) {
				@Override
				public void handleMessage(Message msg) {
					// Sends the notedevice broadcast only when the list is still empty at the time
					// the handler runs.
					if (lstcastdevice.size() == 0) {
						LogCat.d(TAG, "~~~~~~~~~~~SEARCH_NOT_DEVICE~~~~~~~~~~~~~~");
						Util.sendBroadCastEvent("com.hpplaysdk.happycast.notedevice");
					}
				}

			};
			/* 10秒后仍未发现设备则发出通知 */
			mHelper.postDelayed(null, 10000);
		}

		l.a(false, " YOUR_APP_KEY");
		l.a(mContext, mContext.getPackageName(), true, " YOUR_APP_KEY");
		l.a("sampleapp.1.0.0.7", "YOUR_APP_KEY");
	}

	/* 设备扫描 */
	public void startBrowse() {
		// Runs on a worker thread because it sleeps and starts the engine; holding Util.mSyn makes
		// the check and the setting of Util.bbrowsing one step, so concurrent calls start at most
		// one session.
		new Thread(new Runnable() {
			@Override
			public void run() {
				LogCat.d(TAG, "~~~~~~~~~~~startBrowse~~~~~~~~~~~~~~" + Util.bbrowsing);				
				synchronized (Util.mSyn) {
					if (mBrowse != null || Util.bbrowsing){
						return;
					}
					if(!Util.bbrowsing){
						Util.bbrowsing = true;
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						doBrowse();
					}
				}
			}
		}).start();
	}

	/* 停止设备扫描 */
	public void stopBrowse() {
		// Besides stopping discovery this unregisters the receiver, so later searchdevice
		// broadcasts no longer reach this instance.
		exitBrowse();
	}

	/* 返回扫描结果 */
	public ArrayList<CastDevice> getDeviceList() {
		// Returns the live list, not a copy; callers iterating it should synchronize on it as this
		// class does.
		return lstcastdevice;
	}

	private void doBrowse() {
		LogCat.d(TAG, "EmbededMDNS doBrowse Util.bbrowsing=" + Util.bbrowsing);
		if (lstcastdevice != null) {
			// A new session starts from an empty list so devices from an earlier scan do not
			// linger.
			synchronized (lstcastdevice) { lstcastdevice.clear(); }
			LogCat.i(TAG, "doBrowse lstcastdevice.clear");
		}
		// The multicast lock lets Wi-Fi deliver the multicast packets that mDNS replies arrive in.
		acquireLock();
		// Empties the engine's static listener collection before this session's listener is
		// registered.
		DNSSDEmbedded.listeners.clear();
		DNSSDEmbedded.init(new DNSSDEmbedded.Listener() {
			@Override
			public void onStart() {
				LogCat.d(TAG, "EmbededMDNS onStart");
				LogCat.d(TAG, "onStart Util.bbrowsing=" + Util.bbrowsing);
				// Browsing begins only after the engine reports that it has started.
				ready();
			}

			@Override
			public void onEnd() {
				LogCat.d(TAG, "EmbededMDNS onEnd");
				DNSSDEmbedded.listeners.clear();
				// Clears Util.bbrowsing after a short delay on its own thread, which lets
				// startBrowse begin a new session; onError does the same after 500 ms.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Util.bbrowsing = false;
						LogCat.d(TAG, "onEnd Util.bbrowsing=" + Util.bbrowsing);
					}
				}).start();
			}

			@Override
			public void onError() {
				LogCat.d(TAG, "EmbededMDNS onError");
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Util.bbrowsing = false;
						LogCat.d(TAG, "onEnd Util.bbrowsing=" + Util.bbrowsing);
					}
				}).start();
			}
			
			
		});

	}

	/* 设备扫描退出 */
	private void exitBrowse() {
		// Each Browse that exists is released and nulled.
		if (mBrowse != null) {
			mBrowse.release();
			mBrowse = null;
		}
		if (mBrowse1 != null) {
			mBrowse1.release();
			mBrowse1 = null;
		}
		if (mBrowseLebo != null) {
			mBrowseLebo.release();
			mBrowseLebo = null;
		}

		DNSSDEmbedded.exit();
		LogCat.d(TAG, "exitBrowse Util.bbrowsing=" + Util.bbrowsing);
		releaseLock();
		if (lstcastdevice != null) {
			synchronized (lstcastdevice) { lstcastdevice.clear(); }
		}
		// The null check stops a second stopBrowse from unregistering again, which Android rejects
		// with IllegalArgumentException.
		if (mMyMessageEvtReceiver != null) {
			mContext.unregisterReceiver(mMyMessageEvtReceiver);
			mMyMessageEvtReceiver = null;
		}
		LogCat.d(TAG, "EmbededMDNS exitBrowse");
	}

	/**
	 * Called from onStart; after a 500 ms pause it browses one service type and keeps the Browse
	 * so exitBrowse can release it.
	 */
	protected void ready() {
		try {
			Thread.sleep(500);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mBrowseLebo = new Browse("_leboremote._tcp");
		
	}

	/**
	 * The fields of the latest found service are stored on this object and copied by the Resolve
	 * constructor, so each serviceFound overwrites the previous values.
	 */
	class Browse implements BrowseListener {
		boolean isRelease = false;
		DNSSDService mDNSSDService;
		int flags;
		int ifIndex;
		String serviceName;
		String regType;
		String domain;

		String serviceType;
		Set<String> resolveSet;

		public Browse(String serviceType) {
			this.serviceType = serviceType;
			// resolveSet holds the keys of endpoints already handled for this browse; a
			// synchronized set keeps concurrent add calls from separate resolves consistent.
			resolveSet = Collections.synchronizedSet(new HashSet<String>());
			operate();
		}

		/**
		 * Stops the service and empties the key set, so a later browse can add the same devices
		 * again.
		 */
		public void release() {
			isRelease = true;
			stop();
			resolveSet.clear();
		}

		public void operate() {
			// Stopping first means one Browse object never runs two browse operations at once.
			stop();
			try {
				mDNSSDService = DNSSD.browse(serviceType, this);
			} catch (DNSSDException e) {
				e.printStackTrace();
			}
		}

		public void stop() {
			if (mDNSSDService != null) {
				mDNSSDService.stop();
				mDNSSDService = null;
			}
		}

		@Override 
		public void serviceFound(DNSSDService browser, int flags, int ifIndex,
				String serviceName, String regType, String domain) {

			this.flags = flags;
			this.ifIndex = ifIndex;
			this.serviceName = serviceName;
			this.regType = regType;
			this.domain = domain;

			// Only the newest Resolve is kept in the field; each one starts resolving in its
			// constructor.
			mResolve = new Resolve(this);
		}

		@Override
		public void serviceLost(DNSSDService browser, int flags, int ifIndex,
				String serviceName, String regType, String domain) {
			/* 设备消失 */
		}

		@Override
		public void operationFailed(DNSSDService service, int errorCode) {
			LogCat.d(TAG, "operationFailed " + service + "(" + errorCode + ")");
		}

	}

	class Resolve implements ResolveListener {
		Browse browse;
		int flags;
		int ifIndex;
		String fullName;
		String hostName;
		int port;
		TXTRecord txtRecord;
		String serviceName;
		String regType;
		String domain;

		public Resolve(Browse browse) {
			this.browse = browse;
			this.flags = this.browse.flags;
			this.ifIndex = this.browse.ifIndex;
			this.serviceName = this.browse.serviceName;
			this.regType = this.browse.regType;
			this.domain = this.browse.domain;

			operate();
		}

		public Browse getBrowse() {
			return browse;
		}

		public void operate() {
			try {
				DNSSD.resolve(flags, ifIndex, serviceName, regType, domain,
						this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void operationFailed(DNSSDService service, int errorCode) {
		}

		@Override
		public void serviceResolved(DNSSDService resolver, int flags,
				int ifIndex, String fullName, String hostName, int port,
				TXTRecord txtRecord) {

			this.ifIndex = ifIndex;
			this.fullName = fullName;
			this.hostName = hostName;
			this.port = port;
			this.txtRecord = txtRecord;

			// The resolver is stopped after its first answer, then the host name is looked up for
			// its address.
			resolver.stop();
			mQuery = new Query(this);
		}

		public void doResolved(InetAddress inetAddress, Resolve resolve) {
            
			String preKey = serviceName + inetAddress.getHostAddress() + resolve.port;

			if (!getBrowse().resolveSet.add(preKey)) {
				return;
			}
			
			// The key is recorded before this check, so an empty-named service is remembered and
			// dropped on every answer.
			if(serviceName.equals("")){
				return;
			}
	
			CastDevice eachDev = new CastDevice();
			// TXT values are read by index 1 to 11; the first failing read or number parse skips
			// the remaining fields but the device is still processed below.
			try{
				eachDev.setVersion(resolve.txtRecord.getValueAsString(1));
				eachDev.setWidth(Integer.valueOf(resolve.txtRecord.getValueAsString(2)));
				eachDev.setHeight(Integer.valueOf(resolve.txtRecord.getValueAsString(3)));
				eachDev.setRaopPort(Integer.valueOf(resolve.txtRecord.getValueAsString(4)));
				eachDev.setAirPlayPort(Integer.valueOf(resolve.txtRecord.getValueAsString(5)));
				eachDev.setRemotePort(Integer.valueOf(resolve.txtRecord.getValueAsString(6)));
				eachDev.setLelinkPort(Integer.valueOf(resolve.txtRecord.getValueAsString(7)));
				eachDev.setTvMac(resolve.txtRecord.getValueAsString(8));
				eachDev.setMirrorPort(Integer.valueOf(resolve.txtRecord.getValueAsString(9)));
				eachDev.setChannel(resolve.txtRecord.getValueAsString(10));
				eachDev.setFeatures(Integer.valueOf(resolve.txtRecord.getValueAsString(11)));
				
			}catch (Exception e) {
				e.printStackTrace();
			}

			try{
				
				eachDev.setAirPlayName(serviceName);
				eachDev.setDeviceIp(inetAddress.getHostAddress());
				
				// Dots are stripped before comparing, so "3.0" becomes 30 and passes while "2.9"
				// becomes 29 and is skipped; any exception here drops the device.
				String version = eachDev.getVersion().replace(".", "");
				
				LogCat.d("~~~~~~~~~~~~~~~", eachDev.getMirrorPort() + "~~~~~~~~" + eachDev.getAirPlayName());
				
				if(Integer.valueOf(version) >= 30){
					synchronized (lstcastdevice) {
					boolean bFound = false;
					/* 过滤掉相同IP的 */
					for (int i = 0; i < lstcastdevice.size(); i++) {
						CastDevice castDevice = lstcastdevice.get(i);
						if (castDevice.getDeviceIp().equals(eachDev.getDeviceIp())){
							/* 同IP时，渠道不含APK的新设备不加入 */
							if (eachDev.getChannel() != null && !eachDev.getChannel().contains("APK")){
								bFound = true;
							}
							/* 同IP时，渠道不含APK的旧设备移除 */
							if (!bFound && castDevice.getChannel() != null && !castDevice.getChannel().contains("APK")){
								lstcastdevice.remove(i);
							}
							break;
						}
					}
					if (!bFound){
						lstcastdevice.add(eachDev);
						/* 更新View的列表  */
						Util.sendBroadCastEvent("com.hpplaysdk.happycast.updatedevice");
					} else {
						lstcastdevice.remove(eachDev);
					}
					}
					
				}
	
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Asks for record type 1 in class 1, the DNS A record in the Internet class, which gives the
	 * host's IPv4 address.
	 */
	class Query implements QueryListener {
		DNSSDService mDNSSDService;
		Resolve mResolve;

		public Query(Resolve resolve) {
			this.mResolve = resolve;
			operate();
		}

		public void operate() {
			try {
				mDNSSDService = DNSSD.queryRecord(0, mResolve.ifIndex,
						mResolve.hostName, 1, 1, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void queryAnswered(DNSSDService query, int flags, int ifIndex,
				String fullName, int rrType, int rrClass, byte[] rdata, int ttl) {
			// Stops after the first answer; rdata of a length that is not a valid address makes
			// getByAddress throw UnknownHostException, which is logged.
			query.stop();
			try {
				InetAddress inetAddress = InetAddress.getByAddress(rdata);
				mResolve.doResolved(inetAddress, mResolve);
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void operationFailed(DNSSDService service, int errorCode) {

		}
	}

	/**
	 * Releases any held lock first so this object holds at most one; with reference counting each
	 * acquire needs its own release.
	 */
	private void acquireLock() {
		releaseLock();
		WifiManager wifi = (WifiManager) mContext.getSystemService(android.content.Context.WIFI_SERVICE);
		lock = wifi.createMulticastLock("MDNS");
		lock.setReferenceCounted(true);
		lock.acquire();
	}

	private void releaseLock() {
		if (lock != null) {
			lock.release();
			lock = null;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		// Stops discovery when the object is finalized.
		stopBrowse();
	}
}
