package com.ixsatro.common.widget;

public class NoScrollGridView {
}
