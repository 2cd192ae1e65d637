/*
 * Holds SIP connection settings (host, port, transport, uid, password, realm) and video settings
 * (size code, bitrate, frame rate, plus four extra size and bitrate ints). Both constructors apply
 * the same defaults, and plain setters then overwrite fields one at a time. setTransport is the
 * only setter that checks its input. getPublicUid joins uid and realm into a sip: address string.
 */
package com.norrofen.model;

import android.text.TextUtils;

import com.norrofen.utils.LogU;

import java.io.Serializable;

/**
 * init SDK set config object
 */
public class NorroFenConfig implements Serializable {

    // SIP network transport
    private final String ZaldaToNetworkTransportDefault = "tcp";

    // video size default
    private final int NorroFenVideoSizeTypeDefault = NorroFenVideoSizeType_320x320;

    // video framerate default
    private final int NorroFenVideoFramerateDefault = 25;

    /**
     * These are size codes, not sizes, and their values do not follow resolution order: 320x320 is
     * 0xC while the larger 640x480 is 0x5. Compare them only for equality, never with less-than or
     * greater-than.
     */
    public final static int NorroFenVideoSizeType_320x240  = 0x2; //320x240
    public final static int NorroFenVideoSizeType_320x320  = 0xC; //320x320
    public final static int NorroFenVideoSizeType_360x640  = 0xD; //360x640
    public final static int NorroFenVideoSizeType_640x480  = 0x5; //640x480
    public final static int NorroFenVideoSizeType_480x320  = 0x4; //480x320
    public final static int NorroFenVideoSizeType_640x360  = 0xE; //640x360
    public final static int NorroFenVideoSizeType_480x852  = 0xF; //480x852
    public final static int NorroFenVideoSizeType_544x960  = 0x10; //544x960
    public final static int NorroFenVideoSizeType_720x1280 = 0x11; //720x1280
    public final static int NorroFenVideoSizeType_360x480  = 0x12; //360x480
    public final static int NorroFenVideoSizeType_480x640  = 0x13; //480x640
    public final static int NorroFenVideoSizeType_960x640  = 0x14; //960x640


    // SIP server host
    private String host;

    // SIP server port
    private int port;

    // SIP network transport
    private String transport;

    // SIP account UID
    private String uid;

    // SIP password
    private String password;

    // SIP domain
    private String realm;

    // video size setting, one of the NorroFenVideoSizeType_ constants
    private int videoSizeType;

    // video bitrate
    private int videoBitRate;

    // fps
    private int videoFramerate;
    /**
     * Neither constructor sets these four fields, so they stay 0 until their setters are called,
     * unlike videoBitRate, which starts at -1. All four also appear in toString.
     */
    private int video_size1;
    private int video_size2;
    private int video_bitrate1;
    private int video_bitrate2;

    public int getVideo_size1() {
        return video_size1;
    }

    public void setVideo_size1(int video_size1) {
        this.video_size1 = video_size1;
    }

    public int getVideo_size2() {
        return video_size2;
    }

    public void setVideo_size2(int video_size2) {
        this.video_size2 = video_size2;
    }

    public int getVideo_bitrate1() {
        return video_bitrate1;
    }

    public void setVideo_bitrate1(int video_bitrate1) {
        this.video_bitrate1 = video_bitrate1;
    }

    public int getVideo_bitrate2() {
        return video_bitrate2;
    }

    public void setVideo_bitrate2(int video_bitrate2) {
        this.video_bitrate2 = video_bitrate2;
    }

    /**
     * Sets transport "tcp", size code 0xC (320x320), bitrate -1 and 25 fps. Host, uid, password
     * and realm stay null and port stays 0 until set.
     */
    public NorroFenConfig() {
        transport = ZaldaToNetworkTransportDefault;
        videoSizeType = NorroFenVideoSizeTypeDefault;
        videoBitRate = -1;
        videoFramerate = NorroFenVideoFramerateDefault;
    }

    /**
     * Stores the arguments without checking them, so a null or empty uid or realm makes
     * getPublicUid return an empty string. The video fields get the same defaults as in the
     * no-argument constructor.
     */
    public NorroFenConfig(String host, int port, String uid, String password, String realm) {
        this.host = host;
        this.port = port;
        transport = ZaldaToNetworkTransportDefault;
        this.uid = uid;
        this.password = password;
        this.realm = realm;

        videoSizeType = NorroFenVideoSizeTypeDefault;
        videoBitRate = -1;
        videoFramerate = NorroFenVideoFramerateDefault;
    }

    /**
     * Prints every field, including the three fixed default values and the password.
     */
    @Override
    public String toString() {
        return "NorroFenConfig{" +
                "ZaldaToNetworkTransportDefault='" + ZaldaToNetworkTransportDefault + '\'' +
                ", NorroFenVideoSizeTypeDefault=" + NorroFenVideoSizeTypeDefault +
                ", NorroFenVideoFramerateDefault=" + NorroFenVideoFramerateDefault +
                ", host='" + host + '\'' +
                ", port=" + port +
                ", transport='" + transport + '\'' +
                ", uid='" + uid + '\'' +
                ", password='" + password + '\'' +
                ", realm='" + realm + '\'' +
                ", videoSizeType=" + videoSizeType +
                ", videoBitRate=" + videoBitRate +
                ", videoFramerate=" + videoFramerate +
                ", video_size1=" + video_size1 +
                ", video_size2=" + video_size2 +
                ", video_bitrate1=" + video_bitrate1 +
                ", video_bitrate2=" + video_bitrate2 +
                '}';
    }

    /**
     * Builds "sip:uid@realm"; uid "100" with realm "r" gives "sip:100@r". TextUtils.isEmpty treats
     * null as empty, so a missing uid or realm returns "" instead of a string with "null" in it.
     */
    public String getPublicUid() {
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(realm)) {
            return String.format("sip:%s@%s", uid, realm);
        }
        return "";
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getTransport() {
        return transport;
    }

    public void setTransport(String transport) {
        // Accepts only "tcp", "udp" or "auto". Calling equals on the constant side means a null
        // argument compares as false instead of throwing. A rejected value is only logged and the
        // previous transport is kept.
        if (ZaldaToNetworkTransportDefault.equals(transport) || "udp".equals(transport) || "auto".equals(transport)) {
            this.transport = transport;
        } else {
            LogU.e("Invalid params transport=" + transport);
        }
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRealm() {
        return realm;
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }

    public int getVideoSizeType() {
        return videoSizeType;
    }

    /**
     * Stores any int without checking it against the NorroFenVideoSizeType_ codes.
     */
    public void setVideoSizeType(int videoSizeType) {
        this.videoSizeType = videoSizeType;
    }

    public void setVideoBitRate(int videoBitRate) {
        this.videoBitRate = videoBitRate;
    }

    public int getVideoBitRate() {
        return videoBitRate;
    }

    /**
     * Writes the same field that getVideFps reads, so the two form a pair despite their different
     * names.
     */
    public void setVideoFps(int videoFramerate) {
        this.videoFramerate = videoFramerate;
    }

    public int getVideFps() {
        return videoFramerate;
    }
}
