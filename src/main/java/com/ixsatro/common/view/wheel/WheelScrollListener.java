package com.ixsatro.common.view.wheel;

public class WheelScrollListener {
}
