// Stand-in for the Umeng share SDK (not served by any registry): only the platforms this app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ, QZONE, SINA, TENCENT, WEIXIN, WEIXIN_CIRCLE
}
