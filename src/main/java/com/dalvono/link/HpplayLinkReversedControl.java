/*
 * Opens a TCP link to a cast receiver, upgrades it with a reverse-HTTP request, then sends a scrub
 * request and reads property-list replies on a background thread, handing each parsed dict to a
 * callback. getPlayRateControl builds the request and analysisJson runs it under mRequestLock,
 * connecting through setCastDevice whenever no input stream is open. The socket, streams and mOnce
 * are shared by all callers. colseLeReversed nulls the streams and sets mOnce to -1, and it runs
 * after every request, so the next request reconnects.
 */
package com.dalvono.link;

import com.dalvono.link.device.CastDevice;
import com.dalvono.link.util.LogCat;
import com.dalvono.link.util.PullParseXml;
import com.dalvono.link.util.ReversedCallBack;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可逆通道数据管理
 */
public class HpplayLinkReversedControl {
	
	private static HpplayLinkReversedControl mReversedLeboTCP;
	
	/**
	 * Lazily creates one shared instance; synchronized so two threads calling at once cannot each
	 * build their own.
	 */
	public static synchronized HpplayLinkReversedControl getInstance(){
		if(mReversedLeboTCP==null){
			mReversedLeboTCP = new HpplayLinkReversedControl();
		}
		return mReversedLeboTCP;
	}
	
	private InputStream mInputStream;
	private OutputStream mOutputStream;
	private Socket mSocket = null;
	
	/**
	 * A positive value keeps analysisJson polling; zero or negative means a single read. It is
	 * volatile so the polling thread sees setRunning or colseLeReversed calls made from other
	 * threads.
	 */
	private volatile int mOnce = -1;
	private final Object mRequestLock = new Object();
	/**关闭旧连接并连接到接收设备**/
	private void setCastDevice(CastDevice mCastDevice) {
		mOnce = -1;
		colseLeReversed();
		initSocket(mCastDevice);
	}
	
	private void initSocket(CastDevice mCastDevice){
		try {
			LogCat.d("~~~~~~~~~~~~~", "~~~~~~initSocket~~~~~~~");
			mSocket = new Socket();
			// Waits at most 5000 ms to connect; on IOException the streams stay null, so
			// analysisJson skips its write and read and just closes.
			mSocket.connect(new InetSocketAddress(mCastDevice.getDeviceIp(), mCastDevice.getLelinkPort()),5000);
			mInputStream = mSocket.getInputStream();
			mOutputStream = mSocket.getOutputStream();
			// The receiver's answer to the upgrade is read into a 2 KB buffer by sendData and
			// discarded.
			reversedConnectDevice();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**设置运行状态**/
	public void setRunning(int onece){
		mOnce = onece;
	}
	
	/**发送连接控制协议**/
	private byte[] reversedConnectDevice(){
		StringBuffer sb = new StringBuffer();
		sb.append("POST /reverse HTTP/1.1\r\n");
		sb.append("Upgrade: PTTH/1.0\r\n");
		sb.append("Connection: Upgrade\r\n");
		sb.append("X-Apple-Purpose: event\r\n");
		sb.append("Content-Length: 0"+"\r\n");
		sb.append("User-Agent: HappyCast3,1"+"\r\n");
		sb.append("X-Apple-Session-ID: 1bd6ceeb-fffd-456c-a09c-996053a7a08c"+"\r\n");
		sb.append("\r\n");
		return sendData(sb.toString().getBytes());
	}
	
	/**获取播放进度**/
	public void getPlayRateControl(final CastDevice mCastDevice,final ReversedCallBack onReversedCallBack,final int onece){
		StringBuffer sb = new StringBuffer();
		String postContent = otherControlJsonData(null, null, null,null);
		sb.append("GET /app_scrub HTTP/1.1\r\n");
    	sb.append("User-Agent: HappyCast3,1\r\n");
    	sb.append("X-Apple-Session-ID: 1bd6ceeb-fffd-456c-a09c-996053a7a08c\r\n");
    	// Uses the character count as the byte length, which holds because the JSON body is plain
    	// ASCII.
    	sb.append("Content-Length: "+postContent.length()+"\r\n");
    	sb.append("\r\n");
    	sb.append(postContent);
    	LogCat.d("~~~~~~~~~~~~~~~~~~", sb.toString());
    	analysisJson(mCastDevice, onReversedCallBack, onece, sb);
	}
	
	/**解析播放进度状态**/
	private void analysisJson(final CastDevice mCastDevice,final ReversedCallBack onReversedCallBack,
			final int once,final StringBuffer sb) {
		final byte[] info = new byte[2 * 1024];
		new Thread(new Runnable() {
			public void run() {
				// Ends a poll still running, so this request takes over instead of waiting behind it.
				mOnce = -1;
				synchronized (mRequestLock) {
				LogCat.d("~~~~~~~~~~~~~~~~~~", (mInputStream == null) + "-------~~~" + once);
				if (mInputStream == null) {
					setCastDevice(mCastDevice);
				}
				// Set only after connecting, because setCastDevice resets mOnce to -1.
				mOnce = once;
				try {
					if (mOutputStream != null) {
						mOutputStream.write(sb.toString().getBytes());
					}
					// The loop ends once another thread calls setRunning with zero or less or
					// closes the channel; the change is seen after the current read and sleep.
					if (mOnce > 0) {
						while (mOnce > 0) {
							Arrays.fill(info, (byte) 0);
							if (mInputStream != null) {
								String infoString = readReply(info);
								// Keeps the text between the first dict open marker and the next
								// close marker; a reply without the open marker throws on data[1],
								// which ends the request through catch and finally.
								String[] data = infoString.split("<dict>\r\n");
								data = data[1].split("</dict>\r\n");
								LogCat.d("~~~~~~~~~~~~~", data[0]+"```");
								onReversedCallBack.onReversedCallBack(PullParseXml.PullParseXML(new ByteArrayInputStream(data[0].getBytes())));
							}
							Thread.sleep(1*1000);
						}
					} else {
				    	Arrays.fill(info, (byte) 0);
						if (mInputStream != null) {
							String infoString = readReply(info);
							String[] data = infoString.split("<dict>\r\n");
							data = data[1].split("</dict>\r\n");
							LogCat.d("~~~~~~~~~~~~", data[0]);
							onReversedCallBack.onReversedCallBack(PullParseXml.PullParseXML(new ByteArrayInputStream(data[0].getBytes())));
						}
				    }
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
				    // Closing after every request, including failed ones, forces the next request
				    // to reconnect.
				    colseLeReversed();
				}
				}
			}
		}).start();
	}
	
	private String otherControlJsonData(String fileName, String urlOrdeley, String interval,String resource_id) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("source", "7");
			jsonObject.put("para", "ReturnCode");
			jsonObject.put("para_type", "int");
			jsonObject.put("para_value", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	private String readReply(byte[] info) throws IOException {
		StringBuilder reply = new StringBuilder();
		int count;
		// Appends chunks until the close marker arrives or read returns -1 at end of stream. For
		// example, a 3000-byte reply takes two reads of the 2048-byte buffer. Each chunk is
		// decoded separately with the platform charset.
		while (reply.indexOf("</dict>\r\n") < 0 && (count = mInputStream.read(info)) > 0) {
			reply.append(new String(info, 0, count));
		}
		return reply.toString().trim();
	}
	
	private byte[] sendData(byte[] data){
		byte[] info = new byte[1024 * 2];
		try {
			if (mOutputStream != null) {
				mOutputStream.write(data);
			}
			
			if (mInputStream != null) {
				// A single read, so the buffer may hold only part of the reply; unused bytes stay
				// zero.
				mInputStream.read(info);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return info;
	}
	
	/**退出可逆通道**/
	public synchronized void colseLeReversed(){
			LogCat.d("~~~~~~~~~~~~", "~~~~~~colseLeReversed~~~~~~~");
			// Setting -1 first stops a running poll at its next check; the null fields then tell
			// analysisJson to reconnect.
			mOnce = -1;
			if (mSocket != null) {
				try {
					mSocket.close();
					mSocket = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (mOutputStream != null) {
				try {
					mOutputStream.close();
					mOutputStream = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (mInputStream != null) {
				try {
					mInputStream.close();
					mInputStream = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
	}
	
}
