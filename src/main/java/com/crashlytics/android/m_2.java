/*
 * Returns a Boolean that defaults to true; only when a non-null, non-finishing Activity is found
 * and a.j() holds is it replaced by Crashlytics.access$5100's result for matchContext.c.
 */
package com.crashlytics.android;

import android.app.Activity;

import com.crashlytics.android.internal.aU;
import com.crashlytics.android.internal.aX;

final class m_2 implements aU {
	private Crashlytics a;

	m_2(Crashlytics crashlyticsArg) {
		a = crashlyticsArg;
	}

	@Override
	public final Object a(aX matchContext) {
		boolean foundInAnyOption = true;
		Activity currentActivity = com.crashlytics.android.internal.v.a().e();
		if (currentActivity != null && !currentActivity.isFinishing() && a.j()) {
			foundInAnyOption = Crashlytics.access$5100(a, currentActivity, matchContext.c);
		}

		return Boolean.valueOf(foundInAnyOption);
	}
}
