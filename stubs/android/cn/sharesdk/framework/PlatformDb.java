/*
 * Stand-in for ShareSDK's store of a platform's signed-in user (outside service). Nobody signs in
 * here, so it holds no user.
 */
package cn.sharesdk.framework;

public class PlatformDb {
	private final String mPlatformName;
	private String mUserId;
	private String mUserName;
	private String mUserGender;

	PlatformDb(String platformName) {
		mPlatformName = platformName;
	}

	public String getPlatformNname() {
		return mPlatformName;
	}

	public String getUserId() {
		return mUserId;
	}

	public String getUserName() {
		return mUserName;
	}

	public String getUserGender() {
		return mUserGender;
	}
}
