package com.ixsatro.common.view.infiniteindicator;

public class BaseSlider {
}
