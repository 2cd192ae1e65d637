/*
 * Drives HpplayLinkControl from a set of buttons and two seek bars. The search button registers
 * DeviceUpdateReceiver and starts a Device browse. The device-count button then copies the first
 * found device into castDevice, and the connect button hands it to setCastDevice, so the three
 * must be pressed in that order. Playback and volume actions each run on a new thread, which keeps
 * library calls off the UI thread. The get-state button asks for the receiver's state with this
 * activity as the ReversedCallBack, and onReversedCallBack syncs the seek bars and toasts state
 * changes on the UI thread.
 */
package com.dorvelio.linkplay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Toast;

import com.dalvono.link.HpplayLinkControl;
import com.dalvono.link.HpplayLinkReversedControl;
import com.dalvono.link.HpplayLinkWindow;
import com.dalvono.link.bean.VideoInfo;
import com.dalvono.link.device.CastDevice;
import com.dalvono.link.device.Device;
import com.dalvono.link.util.LogCat;
import com.dalvono.link.util.ReversedCallBack;

import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener,
		ReversedCallBack {
	private Button searchButton;
	private Button stopSearchButton;
	private Button numOfDeviceButton;
	private Button connectButton;
	private Button isConnectTvButton;
	private Button pushVideoButton;
	private Button pushLiveButton;
	private Button openDevicesButton;
	private Button volumePlusButton;
	private Button volumeMinusButton;
	private Button stopWithAppButton;
	private Button stopPushButton;
	private Button getTvStateButton;
	private DeviceUpdateReceiver receiver;
	private IntentFilter receiverFilter;
	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
	 * this flag is checked before each unregister call.
	 */
	private boolean receiverRegistered;
	private SeekBar voiceSeekBar, videoSeekBar;
	/**
	 * Created only by the search button. The stop-search and device-count buttons do nothing to it
	 * before a search.
	 */
	private Device device;
	private HpplayLinkControl linkControl;
	/**
	 * Null until the device-count button finds at least one device. The connect button passes
	 * whatever this holds, including null.
	 */
	private CastDevice castDevice;
	/**
	 * The latest state from onReversedCallBack, written on whichever thread delivers that
	 * callback.
	 */
	private VideoInfo videoInfo;

	/**
	 * The state last shown in a toast. A toast appears only when a new report's state differs from
	 * it, so repeated polls with an unchanged state show nothing.
	 */
	private String lastState = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.linkplay_main);
		searchButton = (Button) findViewById(R.id.btn_search_device);
		searchButton.setOnClickListener(this);
		stopSearchButton = (Button) findViewById(R.id.btn_stop_search);
		stopSearchButton.setOnClickListener(this);
		numOfDeviceButton = (Button) findViewById(R.id.btn_num_of_device);
		numOfDeviceButton.setOnClickListener(this);
		connectButton = (Button) findViewById(R.id.btn_connect_device);
		connectButton.setOnClickListener(this);
		isConnectTvButton = (Button) findViewById(R.id.btn_is_connect_tv);
		isConnectTvButton.setOnClickListener(this);
		pushVideoButton = (Button) findViewById(R.id.btn_push_video_to_tv);
		pushVideoButton.setOnClickListener(this);
		pushLiveButton = (Button) findViewById(R.id.btn_push_live_to_tv);
		pushLiveButton.setOnClickListener(this);
		openDevicesButton = (Button) findViewById(R.id.btn_open_devices);
		openDevicesButton.setOnClickListener(this);
		volumePlusButton = (Button) findViewById(R.id.btn_volume_plus);
		volumePlusButton.setOnClickListener(this);
		volumeMinusButton = (Button) findViewById(R.id.btn_volume_minus);
		volumeMinusButton.setOnClickListener(this);
		stopWithAppButton = (Button) findViewById(R.id.btn_tv_stop_with_app);
		stopWithAppButton.setOnClickListener(this);
		stopPushButton = (Button) findViewById(R.id.btn_stop_push);
		stopPushButton.setOnClickListener(this);
		getTvStateButton = (Button) findViewById(R.id.btn_get_tv_state);
		getTvStateButton.setOnClickListener(this);

		linkControl = HpplayLinkControl.getInstance();

		voiceSeekBar = (SeekBar) findViewById(R.id.sb_voice);
		voiceSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					// The volume is sent once, when the drag ends, rather than on every progress
					// step, so one drag makes one setPlayVolume(int) call; progress is read on the
					// worker thread.
					@Override
					public void onStopTrackingTouch(final SeekBar seekBar) {
						new Thread(new Runnable() {

							@Override
							public void run() {
								linkControl.setPlayVolume(seekBar.getProgress());
							}
						}).start();

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

					}
				});
		videoSeekBar = (SeekBar) findViewById(R.id.sb_video);
		videoSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					// Same pattern as the voice bar: the released progress is sent through
					// setPlayRateControl.
					@Override
					public void onStopTrackingTouch(final SeekBar seekBar) {
						new Thread(new Runnable() {

							@Override
							public void run() {
								LogCat.e("－－－－－－－－－", "~~~~~~~~~~~~~~~~~~~~~~~~~");
								linkControl.setPlayRateControl(seekBar
										.getProgress());
							}
						}).start();

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

					}
				});
		// Created here but not registered; that happens when the search or open-devices button is
		// pressed.
		receiver = new DeviceUpdateReceiver();
		receiverFilter = new IntentFilter();
		receiverFilter.addAction("com.hpplaysdk.happycast.updatedevice");
	}

	@Override
	protected void onDestroy() {
		// Unregisters only if a search or open-devices press left the receiver registered, so the
		// destroyed activity does not leak it.
		if (receiverRegistered) {
			unregisterReceiver(receiver);
			receiverRegistered = false;
		}
		super.onDestroy();
	}

	/**
	 * Only logs; the device list is read on demand by the device-count button instead.
	 */
	private class DeviceUpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("test", "BroadcastReceiver ");
		}
	}

	@SuppressWarnings("unchecked")
	public void onClick(View v) {
		// Buttons are matched by reference against the fields set in onCreate; a view that matches
		// none does nothing.
		if (v == searchButton) {
			// Each press registers the receiver again. Stop-search and onDestroy unregister it
			// only while it is registered.
			registerReceiver(receiver, receiverFilter);
			receiverRegistered = true;
			device = new Device(this);
			device.startBrowse();
		} else if (v == stopSearchButton) {
			if (receiverRegistered) {
				unregisterReceiver(receiver);
				receiverRegistered = false;
			}
			// Stop can be pressed before any search, while device is still null.
			if (device != null) {
				device.stopBrowse();
			}
		} else if (v == numOfDeviceButton) {
			if (device == null) {
				return;
			}
			List<CastDevice> devices = device.getDeviceList();
			// Every device name is logged but only index 0 is kept. With an empty list, castDevice
			// keeps its earlier value.
			int num = devices.size();
			Log.d("test", "onClick device num == " + num);
			for (int i = 0; i < num; i++) {
				Log.d("test", "device name = " + devices.get(i).getAirPlayName());
				if (i == 0) {
					castDevice = devices.get(i);
				}
			}

		} else if (v == connectButton) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// If castDevice is still null, this passes null to setCastDevice.
					linkControl.setCastDevice(MainActivity.this, castDevice);
				}
			}).start();
		} else if (v == isConnectTvButton) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The value returned by connectDevice is logged as the connection status.
					Log.d("test",
							"is connected ? " + linkControl.connectDevice());
				}
			}).start();
		} else if (v == pushVideoButton) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Pushes a fixed HTTP video URL; the live button below does the same with a
					// fixed RTMP stream URL.
					Log.d("test",
							"isSucceed ? "
									+ linkControl
											.setPlayVideo("http://source.ixsatro.com/72044f58fef80c6f6b52d93c9a942eed0.05232981452718377"));
				}
			}).start();

		} else if (v == pushLiveButton) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					Log.d("test",
							"isSucceed ? "
									+ linkControl
											.setPlayVideo("rtmp://ysxdown.dnion.com/"
													+ "ysxgzd/z1.ixsatro1.55c4a2f9fb16df702d000549"));
				}
			}).start();
		} else if (v == openDevicesButton) {
			// Registers the receiver as the search button does, then builds an HpplayLinkWindow
			// from this activity and a fixed playlist URL; the window object is not kept.
			registerReceiver(receiver, receiverFilter);
			receiverRegistered = true;
			new HpplayLinkWindow(
					MainActivity.this,
					"http://pl.youku.com/playlist/m3u8?ts=1465871312&keyframe=0&pid="
							+ "65a965fbf632be6f&vid=401760176&type=hd2&r=/3sLngL0Q6CXymAIiF9JUfR5MDec"
							+ "wxp/gSVk/o8apWJ3KUkaGrqktKh7cO9ZZoqYN5iGQUM9dNrj6YzDV+fl4KZf3dTZmAyvxg0tebQLlF"
							+ "VuBNQSqyyxD9evKfSWo8O+IHRV+AE+ATvaej8eiiE47qM4JAHalDLJinEDGsLBAqDt"
							+ "jH4TdHN+QIwcf3Eqo5EkAxHYciZ/AX984VQTd51Vtw==&oip=2032758278&sid=84658713"
							+ "121942044386d&token=3428&did=1fdad2df6d6b0bf4e12af5392cb2c3aa&ev=1&ctype=20"
							+ "&ep=v3hWDV2Z0vcfY8A5kMNdnLV1MLjnhzzSwwUIXVKuLooTF889YZfpWJp7fAlZ%2FzPn");
		} else if (v == volumePlusButton) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Uses the boolean overload, which steps the volume; the voice seek bar uses
					// the int overload instead.
					linkControl.setPlayVolume(true);
				}
			}).start();
		} else if (v == volumeMinusButton) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					linkControl.setPlayVolume(false);
				}
			}).start();
		} else if (v == stopWithAppButton) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Passes false to setIsBackgroundPlay and logs the result.
					Log.d("test",
							"isSucceed ? "
									+ linkControl.setIsBackgroundPlay(false));
				}
			}).start();
		} else if (v == stopPushButton) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					Log.d("test",
							"isSucceed ? " + linkControl.setStopVideo());
				}
			}).start();
		} else if (v == getTvStateButton) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Passes this activity as the callback, so the result comes back in
					// onReversedCallBack; the trailing 1 matches
					// LinkPlayController.requestPlayRate.
					HpplayLinkReversedControl.getInstance().getPlayRateControl(
							linkControl.getCastDevice(), MainActivity.this, 1);
				}
			}).start();
		}
	}

	/**
	 * The cast assumes the library delivers a VideoInfo; any other type throws ClassCastException
	 * here, before anything is posted to the UI.
	 */
	@Override
	public void onReversedCallBack(Object data) {
		final VideoInfo videoInfo = (VideoInfo) data;
		MainActivity.this.videoInfo = videoInfo;
		// SeekBar and Toast must be used on the main thread, and this callback may arrive on
		// another one.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (videoInfo != null) {
					// Both seek bars are assigned together in onCreate, so checking one covers
					// both.
					if (voiceSeekBar != null) {
						// Max is set before progress because SeekBar clamps progress to its
						// current max. With an old max of 100, setting a volume of 120 out of 150
						// first would stick at 100.
						voiceSeekBar.setMax(videoInfo.getVolumemax());
						voiceSeekBar.setProgress(videoInfo.getCurrentvolume());

						videoSeekBar.setMax(videoInfo.getDuration());
						videoSeekBar.setProgress(videoInfo.getPosition());
					}

					if (!lastState.equals(videoInfo.getState())) {
						lastState = videoInfo.getState();
						Toast.makeText(MainActivity.this,
								"播放状态" + videoInfo.getState(),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
}
