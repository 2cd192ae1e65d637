/*
 * Share callback screen that adds nothing to the Umeng library's WBShareCallBackActivity.
 */
package com.bramelor.wxapi;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
