/*
 * Two public String fields, uid and sip_passwd, read and written directly.
 */
package com.bramelor.model;

public class SipConfig {

    public String uid;
    public String sip_passwd;
}
