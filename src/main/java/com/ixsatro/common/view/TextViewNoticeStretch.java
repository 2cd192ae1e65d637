package com.ixsatro.common.view;

public class TextViewNoticeStretch {
}
