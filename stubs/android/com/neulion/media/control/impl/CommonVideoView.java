/*
 * Stand-in for neulion's video view (a player is a device; outside code). It renders nothing and
 * decodes nothing: it keeps the play state. Opening a request prepares it on the main looper and
 * then it plays; pause, release and full screen change the state, and the listeners set on its
 * CommonVideoController (which sits inside this view in the layout) are called. With full screen
 * on landscape, turning the device goes full screen and back.
 *
 * The device's side: completeMedia() is what the decoder reports at the end of the stream (it
 * stops and calls the completion listener); tests call it.
 */
package com.neulion.media.control.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.neulion.media.control.MediaControl;
import com.neulion.media.control.MediaLog;
import com.neulion.media.control.MediaRequest;

public class CommonVideoView extends FrameLayout implements MediaControl {
	private static final String TAG = "CommonVideoView";

	CommonVideoController mController;
	private MediaRequest mRequest;
	private boolean mPrepared;
	private boolean mPlaying;
	private boolean mFullScreen;
	private boolean mFullScreenOnLandscape;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mPrepare = new Runnable() {
		@Override
		public void run() {
			mPrepared = true;
			mPlaying = true;
			MediaLog.i(TAG, "prepared " + mRequest.getUrl());
			if (mController != null) {
				mController.onPrepared();
			}
		}
	};

	public CommonVideoView(Context context) {
		super(context);
	}

	public CommonVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void openMedia(MediaRequest request) {
		mHandler.removeCallbacks(mPrepare);
		mRequest = request;
		mPrepared = false;
		mPlaying = false;
		MediaLog.d(TAG, "open " + request.getUrl());
		mHandler.post(mPrepare);
	}

	public void pauseMedia() {
		mPlaying = false;
	}

	void resumeMedia() {
		if (mPrepared) {
			mPlaying = true;
		}
	}

	@Override
	public void releaseMedia() {
		mHandler.removeCallbacks(mPrepare);
		mRequest = null;
		mPrepared = false;
		mPlaying = false;
	}

	@Override
	public boolean isPlaying() {
		return mPlaying;
	}

	boolean isPrepared() {
		return mPrepared;
	}

	/** The device's side: the stream has ended. */
	public void completeMedia() {
		if (!mPrepared) {
			return;
		}
		mPlaying = false;
		MediaLog.i(TAG, "completed " + mRequest.getUrl());
		if (mController != null) {
			mController.onCompletion();
		}
	}

	public boolean isFullScreen() {
		return mFullScreen;
	}

	public void setFullScreen(boolean fullScreen) {
		if (mFullScreen == fullScreen) {
			return;
		}
		mFullScreen = fullScreen;
		if (mController != null) {
			mController.onFullScreenChanged(fullScreen);
		}
	}

	public void setFullScreenOnLandscape(boolean fullScreenOnLandscape) {
		mFullScreenOnLandscape = fullScreenOnLandscape;
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mFullScreenOnLandscape) {
			setFullScreen(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
		}
	}
}
