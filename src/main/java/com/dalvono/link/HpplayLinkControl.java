/*
 * Sends playback commands to a cast device over one TCP connection, writing HTTP-style requests by
 * hand and reading the replies. One shared instance from getInstance holds the socket and streams.
 * setCastDevice must run first: it records the context and device, runs the package check, closes
 * any old link and connects to the device's IP and port. Each command builds its request text,
 * passes it to sendData and judges success by a marker, mostly "200 OK", in the trimmed reply. All
 * commands share the same streams without locking, so replies match their requests only when calls
 * run one at a time.
 */
package com.dalvono.link;

import android.content.Context;

import com.baidu.util.l;
import com.dalvono.link.bean.UpdatePackageInfo;
import com.dalvono.link.device.CastDevice;
import com.dalvono.link.util.HpplayLinkUtil;
import com.dalvono.link.util.LogCat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 控制投屏硬件操作的类
 */
public class HpplayLinkControl {

	/** socket对象 */
	private Socket mSocket;
	/** 设备对象 */
	private CastDevice mCastDevice;
	/** 实例对象 */
	private static HpplayLinkControl mLeBoRemoteTCP;
	/** 输入流 */
	private InputStream mInputStream;
	/** 输出流 */
	private OutputStream mOutputStream;
	/**
	 * Set only by setCastDevice. setPlayVideo and setPlayVideoPosition dereference it on success,
	 * so a device must have been set first.
	 */
	private Context mContext;

	/**
	 * 获取 {@link HpplayLinkControl#HpplayLinkControl()} 单例对象<br>
	 * 
	 * @return {@link HpplayLinkControl}
	 */
	public static synchronized HpplayLinkControl getInstance() {
		// The method is synchronized, so concurrent first calls still create only one instance.
		if (mLeBoRemoteTCP == null) {
			mLeBoRemoteTCP = new HpplayLinkControl();
		}
		return mLeBoRemoteTCP;
	}

	/**
	 * 设置投屏的目标设备
	 * 
	 * @param castdevice
	 *            设备信息
	 */
	public void setCastDevice(Context context, CastDevice castdevice) {
		// A null device is ignored entirely, leaving the previous device, context and socket in
		// place.
		if (castdevice != null) {
			mContext = context;
			l.a(mContext.getApplicationContext(), "searchDevice", "searchDevice", 1, "YOUR_APP_KEY");
			mCastDevice = castdevice;
			// Order matters: the package check needs mContext and mCastDevice set above. The old
			// connection is closed before a new one is opened, so the streams always belong to the
			// current device.
			setDwonTV();
			colseHpplayLink();
			initSocket();
		}
	}

	/**
	 * Hands the device to the util, then scans its package list. Each entry of type -1 overwrites
	 * the url, package, version and icon. contains is recomputed only when both url and package
	 * are non-null, so after the loop the values come from the last such entry. A download is
	 * started only when contains ended at 1.
	 */
	private void setDwonTV() {
		HpplayLinkUtil mut = HpplayLinkUtil.getInstance(mContext);
		mut.setLeBoAppsList(mCastDevice);
		List<UpdatePackageInfo> list = mut.getUpdatePackageInfo();
		String packageName = null;
		int version = -1;
		String icon = null;
		int type = -1;
		int contains = -1;
		String updateurl = null;
		for (int i = 0; i < list.size(); i++) {
			type = list.get(i).getType();
			if (type == -1) {
				updateurl = list.get(i).getUpdateurl();
				packageName = list.get(i).getPackagename();
				version = list.get(i).getVersioncode();
				icon = list.get(i).getIcon();
				if (updateurl != null && packageName != null) {
					contains = mut.isContainsApp(packageName, version);
				}
			}
		}
		// contains stays -1 when no entry qualified, so nothing is downloaded then.
		if (contains == 1)
			mut.downOtherApp(mCastDevice, updateurl, icon);
	}

	/**
	 * 获取设备信息
	 * 
	 * @return 设备的信息
	 */
	public CastDevice getCastDevice() {
		return mCastDevice;
	}

	/** 初始化socket对象 */
	private void initSocket() {
		try {
			LogCat.d("~~~~~~~~~~~~", "" + mCastDevice.getLelinkPort() + "-----" + (mCastDevice == null));
			// With a missing device or a port of 0 or less, no socket is opened and commands find
			// no connected socket.
			if (mCastDevice != null && mCastDevice.getLelinkPort() > 0) {
				mSocket = new Socket();
				// Waits up to 50000 ms for the connection and blocks the calling thread meanwhile.
				// Failure is only printed, leaving the streams unchanged.
				mSocket.connect(new InetSocketAddress(mCastDevice.getDeviceIp(), mCastDevice.getLelinkPort()), 50000);
				mInputStream = mSocket.getInputStream();
				mOutputStream = mSocket.getOutputStream();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送数据
	 * 
	 * @param josndata
	 *            要发送的数据
	 * @return 目标设备返回的数据，为byte数组
	 */
	private byte[] sendData(byte[] josndata) {
		// The whole reply is read: its head up to the blank line, then as many body bytes as its
		// Content-Length, so nothing of it is left for the next command. With both streams null
		// this yields an empty string, so every contains check fails.
		byte[] readbyte = new byte[1024];
		LogCat.e("－－－－－－－－－", "" + (mOutputStream == null) + "~~~~~~~~" + (mInputStream == null));

		// If writing or reading throws, the untouched 1024 zero bytes are returned. They trim to
		// an empty string, so the caller reports failure. The link is then reopened for the next
		// command.
		try {
			if (mOutputStream != null) {
				mOutputStream.write(josndata);
			}
			if (mInputStream != null) {
				ByteArrayOutputStream reply = new ByteArrayOutputStream();
				int c;
				// The end check runs before each read, so no byte after the blank line is taken.
				// End of stream also stops the loop.
				while (!reply.toString().endsWith("\r\n\r\n") && (c = mInputStream.read()) != -1) {
					reply.write(c);
				}
				// Matching ignores case and allows any spaces after the colon. For
				// "Content-Length: 5", five more bytes are read; with no such header, no body is
				// read.
				Matcher length = Pattern.compile("(?i)Content-Length: *(\\d+)").matcher(reply.toString());
				for (int n = length.find() ? Integer.parseInt(length.group(1)) : 0; n > 0 && (c = mInputStream.read()) != -1; n--) {
					reply.write(c);
				}
				readbyte = reply.toByteArray();
			}
		} catch (IOException e) {
			e.printStackTrace();
			colseHpplayLink();
			initSocket();
		}
		return readbyte;
	}

	/**
	 * 向设备发送server-info请求以确认连接
	 * 
	 * @return true 操作设备成功，false 操作设备失败
	 */
	public boolean connectDevice() {
		boolean b = false;
		// Sends nothing unless a socket exists and has connected, so it returns false before
		// setCastDevice succeeds.
		if (mSocket != null && mSocket.isConnected()) {
			StringBuffer s = new StringBuffer();
			s.append("GET /server-info HTTP/1.1\r\n");
			s.append("X-Apple-Device-ID: 0xdec2b61a0ce79\r\n");
			s.append("Content-Length: 0\r\n");
			s.append("User-Agent: HappyCast3,1\r\n");
			s.append("X-Apple-Session-ID: 1bd6ceeb-fffd-456c-a09c-996053a7a08c\r\n");
			s.append("\r\n");
			String str = new String(sendData(s.toString().getBytes())).trim();
			LogCat.e("－－－－－－－－－", str);
			if (str.contains("200 OK")) {
				b = true;
			}
		}
		return b;
	}

	/**
	 * 设置是否切换到后台播放
	 * 
	 * @param isplay
	 *            ture 播放，false 不播放
	 * @return true 操作设备成功，false 操作设备失败
	 */
	public boolean setIsBackgroundPlay(boolean isplay) {
		StringBuffer s = new StringBuffer();
		s.append("POST /BackgroundPlay HTTP/1.1\r\n");
		s.append("X-Apple-Device-ID: 0xdec2b61a0ce79\r\n");
		s.append("Content-Length: 0\r\n");
		s.append("BackgroundPlay: " + (isplay ? "Yes" : "No") + "\r\n");
		s.append("User-Agent: HappyCast3,1\r\n");
		s.append("X-Apple-Session-ID: 1bd6ceeb-fffd-456c-a09c-996053a7a08c\r\n");
		s.append("\r\n");
		String str = new String(sendData(s.toString().getBytes())).trim();
		LogCat.e("－－－－－－－－－", str);
		// Success here means the reply merely contains "BackgroundPlay", not a particular status
		// line.
		return str.contains("BackgroundPlay");
	}

	/**
	 * 播放视频
	 * 
	 * @param url
	 *            视频连接
	 * @return true 操作设备成功，false 操作设备失败
	 */
	public boolean setPlayVideo(String url) {
		boolean b = false;
		if (url != null) {
			StringBuffer sb = new StringBuffer();
			// Content-Length is the encoded byte count of this body. For a 10-byte url it is 18
			// + 10 + 2 + 17 + 2 = 49.
			String mData = "Content-Location: " + url + "\r\n" + "Start-Position: 0" + "\r\n";
			sb.append("POST /play HTTP/1.1\r\n");
			sb.append("User-Agent: HappyCast3,1\r\n");
			sb.append("Content-Length: " + mData.getBytes().length + "\r\n");
			sb.append("Content-Type: text/parameters\r\n");
			sb.append("\r\n");
			sb.append(mData);
			String str = new String(sendData(sb.toString().getBytes())).trim();
			LogCat.e("－－－－－－－－－", str);
			if (str.contains("200 OK")) {
				b = true;
				l.a(mContext.getApplicationContext(), "LinkSucceed", "LinkSucceed", 1, "YOUR_APP_KEY");
			}
		}
		return b;
	}

	/**
	 * 播放视频，并可指定开始位置
	 * 
	 * @param url
	 *            视频连接
	 * @param startstion
	 *            要开始的位置
	 * @return true 操作设备成功，false 操作设备失败
	 */
	public boolean setPlayVideoPosition(String url, int startstion) {
		boolean b = false;
		if (url != null) {
			StringBuffer sb = new StringBuffer();
			// Same request as setPlayVideo, but Start-Position carries the given value.
			// Content-Length is again the encoded byte count of mData.
			String mData = "Content-Location: " + url + "\r\n" + "Start-Position: " + startstion + "\r\n";
			sb.append("POST /play HTTP/1.1\r\n");
			sb.append("User-Agent: HappyCast3,1\r\n");
			sb.append("Content-Length: " + mData.getBytes().length + "\r\n");
			sb.append("Content-Type: text/parameters\r\n");
			sb.append("\r\n");
			sb.append(mData);
			String str = new String(sendData(sb.toString().getBytes())).trim();
			LogCat.e("－－－－－－－－－", str);
			if (str.contains("200 OK")) {
				b = true;
				l.a(mContext.getApplicationContext(), "LinkSucceed", "LinkSucceed", 1, "YOUR_APP_KEY");
			}
		}
		return b;
	}

	/**
	 * 设置停止
	 * 
	 * @return true 操作设备成功，false 操作设备失败
	 */
	public boolean setStopVideo() {
		StringBuffer s = new StringBuffer();
		s.append("POST /stop HTTP/1.1\r\n");
		s.append("User-Agent: HappyCast3,1\r\n");
		s.append("Content-Length: 0\r\n");
		s.append("\r\n");
		String str = new String(sendData(s.toString().getBytes())).trim();
		LogCat.e("－－－－－－－－－", str);
		boolean b = false;
		if (str.contains("200 OK")) {
			// Only on a confirmed stop is the shared reversed-control instance given
			// setRunning(-1).
			HpplayLinkReversedControl.getInstance().setRunning(-1);
			b = true;
		}
		return b;
	}

	/**
	 * 设置投屏的音量
	 * 
	 * @param isVolumeADD
	 *            false为减少，ture为增加
	 * @return true 操作设备成功，false 操作设备失败
	 */
	public boolean setPlayVolume(boolean isVolumeADD) {
		StringBuffer sb = new StringBuffer();
		if (isVolumeADD) {
			sb.append("POST /add_volume HTTP/1.1\r\n");
		} else {
			sb.append("POST /sub_volume HTTP/1.1\r\n");
		}
		sb.append("User-Agent: HappyCast3,1\r\n");
		sb.append("Content-Length: 0\r\n");
		sb.append("X-Apple-Session-ID: 1bd6ceeb-fffd-456c-a09c-996053a7a08c\r\n");
		sb.append("\r\n");
		String str = new String(sendData(sb.toString().getBytes())).trim();
		LogCat.e("－－－－－－－－－", str);
		return str.contains("200 OK");
	}

	/**
	 * 设置投屏的播放状态
	 * 
	 * @param isPlay
	 *            false为暂停，ture为播放
	 * @return true 操作设备成功，false 操作设备失败
	 */
	public boolean setPlayControl(boolean isPlay) {
		StringBuffer sb = new StringBuffer();
		if (isPlay) {
			// A rate of 1 resumes playback and 0 pauses it.
			sb.append("POST /rate?value=1.000000 HTTP/1.1\r\n");
		} else {
			sb.append("POST /rate?value=0.000000 HTTP/1.1\r\n");
		}
		sb.append("User-Agent: HappyCast3,1\r\n");
		sb.append("Content-Length: 0\r\n");
		sb.append("\r\n");
		String str = new String(sendData(sb.toString().getBytes())).trim();
		LogCat.e("－－－－－－－－－", str);
		return str.contains("200 OK");
	}

	/**
	 * 通过scrub请求设置音量值
	 * 
	 * @param postion
	 *            音量值
	 * @return true 操作设备成功，false 操作设备失败
	 */
	public boolean setPlayVolume(int postion) {
		StringBuffer sb = new StringBuffer();
		// The volume level travels as a query parameter of the scrub path with an empty body.
		sb.append("POST /scrub?volume=" + postion + " HTTP/1.1\r\n");
		sb.append("Content-Length: 0\r\n");
		sb.append("User-Agent: HappyCast3,1\r\n");
		sb.append("\r\n");
		String str = new String(sendData(sb.toString().getBytes())).trim();
		LogCat.e("－－－－－－－－－", str);
		return str.contains("200 OK");
	}

	/**
	 * 设置视频播放进度
	 * 
	 * @param position
	 *            要播放的位置
	 * @return true 操作设备成功，false 操作设备失败
	 */
	public boolean setPlayRateControl(int position) {
		StringBuffer sb = new StringBuffer();
		sb.append("POST /scrub?position=" + position + " HTTP/1.1\r\n");
		sb.append("User-Agent: HappyCast3,1\r\n");
		sb.append("X-Apple-Session-ID: 1bd6ceeb-fffd-456c-a09c-996053a7a08c\r\n");
		sb.append("Content-Length: 0\r\n");
		sb.append("\r\n");
		// Logs the request itself before sending it, unlike the other commands.
		LogCat.e("－－－－－－－－－", sb.toString());
		String str = new String(sendData(sb.toString().getBytes())).trim();
		LogCat.e("－－－－－－－－－", str);
		return str.contains("200 OK");
	}

	/**
	 * 设置第三方应用视频的播放进度
	 * 
	 * @param position
	 *            要播放的位置
	 * @return true 操作设备成功，false 操作设备失败
	 */
	public boolean setOtherPlayRateControl(int position) {
		StringBuffer sb = new StringBuffer();
		// The body is fixed JSON built from constants, while the position goes in the query
		// string.
		String mData = otherControlJsonData(null, null, null, null);
		sb.append("POST /app_scrub?position=" + position + " HTTP/1.1\r\n");
		sb.append("User-Agent: HappyCast3,1\r\n");
		sb.append("X-Apple-Session-ID: 1bd6ceeb-fffd-456c-a09c-996053a7a08c\r\n");
		// Uses the char count, which equals the byte count here because the JSON holds only ASCII.
		sb.append("Content-Length: " + mData.length() + "\r\n");
		sb.append("\r\n");
		sb.append(mData);
		String str = new String(sendData(sb.toString().getBytes())).trim();
		return str.contains("200 OK");
	}

	/**
	 * 生成第三方控制请求的JSON数据，当前使用固定值，参数未被使用
	 */
	private String otherControlJsonData(String source, String para, String para_type, String para_value) {
		JSONObject json = new JSONObject();
		try {
			json.put("source", "7");
			json.put("para", "ReturnCode");
			json.put("para_type", "int");
			json.put("para_value", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/** 关闭连接并释放资源 */
	public void colseHpplayLink() {
		// Each close has its own try block, so a failure on the socket does not stop the streams
		// from closing. The fields keep their references afterwards.
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (mOutputStream != null) {
			try {
				mOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (mInputStream != null) {
			try {
				mInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
