package com.ixsatro.common.adapter;

public class FixedHeaderListViewBaseAdapter {
}
