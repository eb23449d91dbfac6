/*
 * Stand-in for neulion's background audio service (a player is a device). Its global player
 * keeps the media it was given and whether it plays; nothing is decoded or heard.
 */
package com.neulion.media.control;

import android.content.Context;

public class AudioService {
	private static boolean sRunning;
	private static final Player sPlayer = new Player();

	public static void startService(Context context, boolean foreground) {
		sRunning = true;
	}

	public static void stopService(Context context) {
		sRunning = false;
		sPlayer.releaseMedia();
	}

	public static Player getGlobalPlayer() {
		return sPlayer;
	}

	public static class Player implements MediaControl {
		private MediaRequest mRequest;
		private boolean mPlaying;

		@Override
		public void openMedia(MediaRequest request) {
			mRequest = request;
			mPlaying = sRunning && request != null;
		}

		public void pause() {
			mPlaying = false;
		}

		public void start() {
			mPlaying = sRunning && mRequest != null;
		}

		@Override
		public void releaseMedia() {
			mRequest = null;
			mPlaying = false;
		}

		@Override
		public boolean isPlaying() {
			return mPlaying;
		}
	}
}
