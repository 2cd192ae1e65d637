package com.ixsatro.common.view.wheel.adapters;

public class AbstractWheelAdapter {
}
