/*
 * Holds serializable connection and media settings as public fields: host, port, realm and
 * transport, sigComp, a video size, one int per video and audio codec, and zeroVideoArtfacts. The
 * codec values are ints rather than booleans, so what each number enables is left to the code that
 * reads them.
 */
package com.bramelor.model;

import java.io.Serializable;

public class VideoChatInfo implements Serializable{
    public String host;
    public int port;
    public String realm;
    public String transport;
    public int sigComp;
    public int videoSize;
    public int vp8;
    public int h263;
    public int h263p;
    public int h264bp;
    public int h264mp;

    public int gsm;
    public int pcmu;
    public int pcma;
    public int opus;


    public int zeroVideoArtfacts;

    @Override
    public String toString() {
        return "RandVideoConfig{" +
                "host='" + host + '\'' +
                ", port=" + port +
                ", realm='" + realm + '\'' +
                ", transport='" + transport + '\'' +
                ", sigComp=" + sigComp +
                ", videoSize=" + videoSize +
                ", vp8=" + vp8 +
                ", h263=" + h263 +
                ", h263p=" + h263p +
                ", h264bp=" + h264bp +
                ", h264mp=" + h264mp +
                '}';
    }
}
