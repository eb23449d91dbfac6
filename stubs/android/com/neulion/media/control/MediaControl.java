/*
 * Stand-in for neulion's player control (a player is a device). Implementations keep the play
 * state and call the listeners the app sets.
 */
package com.neulion.media.control;

public interface MediaControl {
	void openMedia(MediaRequest request);

	void releaseMedia();

	boolean isPlaying();

	interface OnPreparedListener {
		void onPrepared();
	}

	interface OnCompletionListener {
		void onCompletion();
	}

	interface OnFullScreenChangedListener {
		void onFullScreenChanged(boolean fullScreen);
	}
}
