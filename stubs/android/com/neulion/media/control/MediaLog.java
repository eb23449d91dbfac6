/*
 * Stand-in for neulion's player log (a player is a device). The player stand-ins report what they
 * do here; the app's logger gets info and errors while it is enabled, debug lines only while
 * debugging is on.
 */
package com.neulion.media.control;

public class MediaLog {
	private static MediaLogger sLogger;
	private static boolean sDebugging;

	public interface MediaLogger {
		boolean isEnabled();

		void i(String tag, CharSequence message);

		void d(String tag, CharSequence message);

		void e(String tag, CharSequence message);
	}

	public static void setLogger(MediaLogger logger) {
		sLogger = logger;
	}

	public static void setDebugging(boolean debugging) {
		sDebugging = debugging;
	}

	public static void i(String tag, CharSequence message) {
		MediaLogger logger = sLogger;
		if (logger != null && logger.isEnabled()) {
			logger.i(tag, message);
		}
	}

	public static void d(String tag, CharSequence message) {
		MediaLogger logger = sLogger;
		if (sDebugging && logger != null && logger.isEnabled()) {
			logger.d(tag, message);
		}
	}

	public static void e(String tag, CharSequence message) {
		MediaLogger logger = sLogger;
		if (logger != null && logger.isEnabled()) {
			logger.e(tag, message);
		}
	}
}
