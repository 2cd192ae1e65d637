/*
 * Holds a shared, publicly mutable map of named boolean flags; absent names read as false.
 */
package com.baidu.util;

import java.util.HashMap;
import java.util.Map;

public final class FlagStore {
	
	public static Map<String, Boolean> flags = new HashMap<String, Boolean>();  

	public static boolean isFlagSet(String flag) {
		return flags.containsKey(flag) ? flags.get(flag) : false ;
	}
}
