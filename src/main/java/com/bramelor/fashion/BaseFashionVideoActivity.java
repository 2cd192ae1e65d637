package com.bramelor.fashion;

import com.bramelor.common.BaseActivity;

/**
 * Base of the screens with live voice/video (the game tables and the room chat): a BaseActivity
 * the video screens share.
 */
public abstract class BaseFashionVideoActivity extends BaseActivity {
}
