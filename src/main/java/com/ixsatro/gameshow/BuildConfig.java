package com.ixsatro.gameshow;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
