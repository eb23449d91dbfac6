/*
 * Stand-in for neulion's player strategy (a player is a device): the player options read from a
 * string of name=value pairs separated by ';'. The stand-in player renders nothing, so it only
 * keeps them.
 */
package com.neulion.media.control;

import java.util.LinkedHashMap;
import java.util.Map;

public class MediaStrategy {
	private final Map<String, String> mEntries = new LinkedHashMap<String, String>();

	public void clean() {
		mEntries.clear();
	}

	public void fromString(String strategy) {
		for (String pair : strategy.split(";")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				mEntries.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
			}
		}
	}
}
