/*
 * Holds custom permission names as compile-time string constants, grouped so callers read them as
 * Manifest.permission fields.
 */
package com.ixsatro.gameshow;

public final class Manifest {

	public final static class permission {
		public static final String ACCESS_DOWNLOAD_MANAGER = "com.ixsatro.permission.ACCESS_DOWNLOAD_MANAGER";
		public static final String ACCESS_DOWNLOAD_MANAGER_ADVANCED = "com.ixsatro.permission.ACCESS_DOWNLOAD_MANAGER_ADVANCED";
		public static final String SEND_DOWNLOAD_COMPLETED_INTENTS = "com.ixsatro.permission.SEND_DOWNLOAD_COMPLETED_INTENTS";
	}
}
