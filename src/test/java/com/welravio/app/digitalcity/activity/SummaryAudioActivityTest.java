package com.welravio.app.digitalcity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.neulion.media.control.AudioService;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.NotificationInstance;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.TestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SummaryAudioActivityTest extends Topic {

	/** The music notification as it is drawn now. */
	static View notification() {
		Context app = RuntimeEnvironment.getApplication();
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(Constants.APP_TYPE);
		return n == null ? null : n.contentView.apply(app, null);
	}

	@Test
	public void theAudioPlaysAndTheNotificationsButtonsPauseResumeAndClose() {
		// a new process: no notification yet
		NotificationInstance.getInstance(RuntimeEnvironment.getApplication()).release();
		SummaryAudioActivity a = Robolectric.buildActivity(SummaryAudioActivity.class,
				SummaryNewsActivityTest.detail(SummaryAudioActivity.class, "2201", "station")).setup().get();
		TestSupport.waitFor(() -> AudioService.getGlobalPlayer().isPlaying());
		assertTrue(a.mPlayButton.isSelected());
		assertEquals("FM 98.6 阜南新闻综合广播", ((TextView) a.findViewById(R.id.id_content_introduction_tv)).getText().toString());
		assertEquals("阜南人民广播电台", ((TextView) notification().findViewById(R.id.title_music_name)).getText().toString());

		notification().findViewById(R.id.paly_pause_music).performClick();
		TestSupport.idle(100);
		assertFalse(AudioService.getGlobalPlayer().isPlaying());
		notification().findViewById(R.id.paly_pause_music).performClick();
		TestSupport.idle(100);
		assertTrue(AudioService.getGlobalPlayer().isPlaying());

		notification().findViewById(R.id.delete_music).performClick();
		TestSupport.idle(100);
		assertFalse(AudioService.getGlobalPlayer().isPlaying());
		assertEquals(null, notification());
	}
}
