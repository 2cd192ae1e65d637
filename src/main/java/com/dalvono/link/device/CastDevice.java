/*
 * Describes one cast receiver: its display name, address, the port for each service, mirroring
 * resolution and refresh rate, capability bit fields and a DNS-SD TXT record. It is a mutable bean
 * whose defaults stand until a caller overwrites them through the setters, and the setters accept
 * any value without checking it.
 */
package com.dalvono.link.device;

import com.apple.dnssd.TXTRecord;

public class CastDevice {
	/**
	 * airPlayName, deviceIp and version start as empty strings, while channel, tvMac and
	 * leboremotetxt start as null, so a null check and an empty check are not interchangeable
	 * across these fields.
	 */
	private String airPlayName = "";// 设备显名
	private String channel;
	private String deviceIp = "";// 设备地址
	/**
	 * Each service port has a fixed default that is used when nothing else is set; lelinkPort has
	 * no default and stays 0 until setLelinkPort is called.
	 */
	private int raopPort = 52244;// 设备音频端口
	private int remotePort = 8080;// 设备控制端口
	private int airPlayPort = 7000;// 设备航空端口
	private int mirrorPort = 7100;// 设备屏幕端口
	private int mirrorNTPPort = 7010;
	private int lelinkPort;
	/**
	 * Width and height default to a 1280 by 720 frame at a refresh rate of 60.
	 */
	private int width = 1280;// 分辨率
	private int height = 720;// 分辨率
	private float refreshRate = 60;// 刷新率
	/**
	 * features and raopFT are 64-bit values that start at zero, so no capability bit is set until
	 * a setter supplies one.
	 */
	private long features = 0;// 镜像能力
	private long raopFT = 00;// 音乐投放能力
	private TXTRecord leboremotetxt;
	private String tvMac;
	private String version = "";

	public String getTvMac() {
		return tvMac;
	}

	public void setTvMac(String tvMac) {
		this.tvMac = tvMac;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public int getLelinkPort() {
		return lelinkPort;
	}

	public void setLelinkPort(int lelinkPort) {
		this.lelinkPort = lelinkPort;
	}

	public int getRemotePort() {
		return remotePort;
	}

	public void setRemotePort(int remotePort) {
		this.remotePort = remotePort;
	}

	public String getAirPlayName() {
		return airPlayName;
	}

	public void setAirPlayName(String airPlayName) {
		this.airPlayName = airPlayName;
	}

	public String getDeviceIp() {
		return deviceIp;
	}

	public void setDeviceIp(String deviceIp) {
		this.deviceIp = deviceIp;
	}

	public int getRaopPort() {
		return raopPort;
	}

	public void setRaopPort(int raopPort) {
		this.raopPort = raopPort;
	}

	public int getAirPlayPort() {
		return airPlayPort;
	}

	public void setAirPlayPort(int airPlayPort) {
		this.airPlayPort = airPlayPort;
	}

	public int getMirrorPort() {
		return mirrorPort;
	}

	public void setMirrorPort(int mirrorPort) {
		this.mirrorPort = mirrorPort;
	}

	public int getMirrorNTPPort() {
		return mirrorNTPPort;
	}

	public void setMirrorNTPPort(int mirrorNTPPort) {
		this.mirrorNTPPort = mirrorNTPPort;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public float getRefreshRate() {
		return refreshRate;
	}

	public void setRefreshRate(float refreshRate) {
		this.refreshRate = refreshRate;
	}

	public long getFeatures() {
		return features;
	}

	public void setFeatures(long features) {
		this.features = features;
	}

	public long getRaopFT() {
		return raopFT;
	}

	public void setRaopFT(long raopFT) {
		this.raopFT = raopFT;
	}

	public TXTRecord getLeboremotetxt() {
		return leboremotetxt;
	}

	public void setLeboremotetxt(TXTRecord leboremotetxt) {
		this.leboremotetxt = leboremotetxt;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
