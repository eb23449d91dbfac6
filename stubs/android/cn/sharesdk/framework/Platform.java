/*
 * Stand-in for a ShareSDK platform (outside sharing and sign-in service, which can't be had here).
 * Nobody is ever signed in: showing the user (sign-in) and sharing both answer onCancel to the
 * listener the app set, posted to the main looper.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
	static final int ACTION_USER_INFOR = 8;
	static final int ACTION_SHARE = 9;

	private final String mName;
	private final PlatformDb mDb;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private PlatformActionListener mListener;
	private boolean mSSODisabled;

	protected Platform(String name) {
		mName = name;
		mDb = new PlatformDb(name);
	}

	public String getName() {
		return mName;
	}

	public PlatformDb getDb() {
		return mDb;
	}

	public boolean isAuthValid() {
		return mDb.getUserId() != null;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	/** true: sign in through the web page, not the platform's own app. */
	public void SSOSetting(boolean disabled) {
		mSSODisabled = disabled;
	}

	public void showUser(String account) {
		cancelled(ACTION_USER_INFOR);
	}

	public void share(ShareParams params) {
		cancelled(ACTION_SHARE);
	}

	private void cancelled(final int action) {
		final PlatformActionListener listener = mListener;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onCancel(Platform.this, action);
				}
			}
		});
	}

	/** What is shared, by name (title, text, url...). */
	public static class ShareParams {
		private final HashMap<String, Object> mParams;

		public ShareParams(HashMap<String, Object> params) {
			mParams = params;
		}

		public void setTitle(String title) {
			mParams.put("title", title);
		}
	}
}
