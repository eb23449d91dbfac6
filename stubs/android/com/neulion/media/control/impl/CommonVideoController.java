/*
 * Stand-in for neulion's video controller (a player is a device; outside code). It draws no bar
 * or button: it sits inside its CommonVideoView and drives it, keeps the control-bar, advert and
 * text state, and calls the listeners the app sets. A vertical drag on it sets the music volume
 * (up is louder, the controller's height is the whole range) and reports it; a tap stands for its
 * play/pause button.
 */
package com.neulion.media.control.impl;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.neulion.media.control.MediaControl;
import com.neulion.media.control.MediaRequest;
import com.neulion.media.control.MediaStrategy;

public class CommonVideoController extends FrameLayout {
	public interface OnControllerTouchLinstener {
		/** percent: the volume now, 0 to 1; distance: the drag so far in pixels, up positive. */
		void onScrollVertically(float percent, int distance);
	}

	public interface OnClickPlayButtonListener {
		void onClickToResum();

		void onClickToPause();
	}

	/** Collects title and description changes; commit() shows them (here: keeps them). */
	public class CommonTextsEditor {
		private CharSequence mTitle;
		private CharSequence mDescription;
		private boolean mTitleSet;
		private boolean mDescriptionSet;

		public CommonTextsEditor setTitleText(CharSequence title) {
			mTitle = title;
			mTitleSet = true;
			return this;
		}

		public CommonTextsEditor setDescriptionText(CharSequence description) {
			mDescription = description;
			mDescriptionSet = true;
			return this;
		}

		public void commit() {
			if (mTitleSet) {
				mTitleText = mTitle;
			}
			if (mDescriptionSet) {
				mDescriptionText = mDescription;
			}
		}
	}

	private CommonVideoView mPlayer;
	private MediaStrategy mMediaStrategy;
	private MediaControl.OnPreparedListener mOnPreparedListener;
	private MediaControl.OnCompletionListener mOnCompletionListener;
	private MediaControl.OnFullScreenChangedListener mOnFullScreenChangedListener;
	private OnControllerTouchLinstener mOnControllerTouchLinstener;
	private OnClickPlayButtonListener mOnClickPlayButtonListener;
	private CharSequence mTitleText;
	private CharSequence mDescriptionText;
	private boolean mKeepControlBar;
	private boolean mControlBarShown = true;
	private boolean mIsPlayAdvertment;
	private boolean mAdvertmentPaused;

	private final AudioManager mAudioManager;
	private final int mTouchSlop;
	private float mDownY;
	private float mDownVolume;
	private boolean mScrolling;

	public CommonVideoController(Context context) {
		this(context, null);
	}

	public CommonVideoController(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** The CommonVideoView this controller sits in. */
	private CommonVideoView player() {
		if (mPlayer == null) {
			ViewParent parent = getParent();
			while (!(parent instanceof CommonVideoView)) {
				parent = parent.getParent();
			}
			mPlayer = (CommonVideoView) parent;
			mPlayer.mController = this;
		}
		return mPlayer;
	}

	public void setMediaStrategy(MediaStrategy strategy) {
		mMediaStrategy = strategy;
	}

	public void setOnPreparedListener(MediaControl.OnPreparedListener listener) {
		player();
		mOnPreparedListener = listener;
	}

	public void setOnCompletionListener(MediaControl.OnCompletionListener listener) {
		player();
		mOnCompletionListener = listener;
	}

	public void setOnFullScreenChangedListener(MediaControl.OnFullScreenChangedListener listener) {
		player();
		mOnFullScreenChangedListener = listener;
	}

	public void setOnControllerTouchLinstener(OnControllerTouchLinstener listener) {
		mOnControllerTouchLinstener = listener;
	}

	public void setOnClickPlayButtonListener(OnClickPlayButtonListener listener) {
		mOnClickPlayButtonListener = listener;
	}

	public CommonTextsEditor editTexts() {
		return new CommonTextsEditor();
	}

	public void openMedia(MediaRequest request) {
		player().openMedia(request);
	}

	public void releaseMedia() {
		mIsPlayAdvertment = false;
		mAdvertmentPaused = false;
		player().releaseMedia();
	}

	public boolean isFullScreen() {
		return player().isFullScreen();
	}

	public void setFullScreen(boolean fullScreen) {
		player().setFullScreen(fullScreen);
	}

	public void setKeepControlBar(boolean keep) {
		mKeepControlBar = keep;
		if (keep) {
			mControlBarShown = true;
		}
	}

	public void hideControlBar() {
		if (!mKeepControlBar) {
			mControlBarShown = false;
		}
	}

	/** The next media opened is an advert, until it completes or is released. */
	public void setmIsPlayAdvertment(boolean isPlayAdvertment) {
		mIsPlayAdvertment = isPlayAdvertment;
	}

	public void pauseAdvertisement() {
		if (mIsPlayAdvertment && player().isPlaying()) {
			player().pauseMedia();
			mAdvertmentPaused = true;
		}
	}

	public void resumeAdvertisement() {
		if (mAdvertmentPaused) {
			mAdvertmentPaused = false;
			player().resumeMedia();
		}
	}

	public float getVolumePercent() {
		return (float) mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
				/ mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	public void setVolumePercent(float percent) {
		float p = Math.max(0f, Math.min(1f, percent));
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				Math.round(p * mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), 0);
	}

	void onPrepared() {
		if (mOnPreparedListener != null) {
			mOnPreparedListener.onPrepared();
		}
	}

	void onCompletion() {
		mIsPlayAdvertment = false;
		mAdvertmentPaused = false;
		if (mOnCompletionListener != null) {
			mOnCompletionListener.onCompletion();
		}
	}

	void onFullScreenChanged(boolean fullScreen) {
		if (mOnFullScreenChangedListener != null) {
			mOnFullScreenChangedListener.onFullScreenChanged(fullScreen);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mDownVolume = getVolumePercent();
			mScrolling = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			float distance = mDownY - event.getY();
			if (!mScrolling && Math.abs(distance) > mTouchSlop) {
				mScrolling = true;
			}
			if (mScrolling && getHeight() > 0) {
				float percent = Math.max(0f, Math.min(1f, mDownVolume + distance / getHeight()));
				setVolumePercent(percent);
				if (mOnControllerTouchLinstener != null) {
					mOnControllerTouchLinstener.onScrollVertically(percent, (int) distance);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!mScrolling) {
				mControlBarShown = true;
				clickPlayButton();
			}
			return true;
		default:
			return true;
		}
	}

	private void clickPlayButton() {
		CommonVideoView player = player();
		if (player.isPlaying()) {
			player.pauseMedia();
			if (mOnClickPlayButtonListener != null) {
				mOnClickPlayButtonListener.onClickToPause();
			}
		} else if (player.isPrepared()) {
			player.resumeMedia();
			if (mOnClickPlayButtonListener != null) {
				mOnClickPlayButtonListener.onClickToResum();
			}
		}
	}
}
