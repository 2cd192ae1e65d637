package com.ZaldaTo.common;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The metadata of finished recordings, by the video file's MD5, one map per app package for the
 * life of the process.
 */
public class MetadataMap {

	private static final Map<String, Map<String, List<Metadata>>> MAPS =
			new ConcurrentHashMap<String, Map<String, List<Metadata>>>();

	public static synchronized Map<String, List<Metadata>> getMap(String packageName) {
		Map<String, List<Metadata>> map = MAPS.get(packageName);
		if (map == null) {
			map = new ConcurrentHashMap<String, List<Metadata>>();
			MAPS.put(packageName, map);
		}
		return map;
	}
}
