package com.welravio.app.digitalcity;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import feedserver.FeedServer;

/**
 * The host's part of starting the app (README: "Starting the app"). Starts the feed server
 * stand-in, lets Robolectric create MyApplication from the manifest, starts the manifest's
 * launcher activity, runs each screen until it opens the next one (or settles), and writes a
 * PNG and the text of each screen reached under target/screens/.
 * Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
	private static final int MAX_SCREENS = 5;
	private static final long SETTLE_MS = 8000;

	@Test
	public void start() throws Exception {
		FeedServer.start(Integer.getInteger("feed.server.port", FeedServer.DEFAULT_PORT));
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		File dir = new File("target/screens");
		dir.mkdirs();
		for (int n = 1; intent != null && n <= MAX_SCREENS; n++) {
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
			intent = run(app, SETTLE_MS);
			save(activity, new File(dir, n + "-" + screen.getSimpleName()));
			if (intent == null && activity instanceof StartActivity) {
				// First run of this version: the help pages wait for the user, who pages to
				// the last one and taps skip.
				ViewPager pager = (ViewPager) activity.findViewById(R.id.id_start_launcher_pager);
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				run(app, 500);
				save(activity, new File(dir, n + "-" + screen.getSimpleName() + "-last-help-page"));
				find(activity.getWindow().getDecorView(), activity.getString(R.string.start_skip)).performClick();
				intent = run(app, SETTLE_MS);
			}
		}
	}

	/** Runs the main looper on real time until a screen is started or the time is over. */
	private static Intent run(Application app, long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
		}
		return null;
	}

	private static void save(Activity activity, File base) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(base.getPath() + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		try (PrintWriter out = new PrintWriter(base.getPath() + ".txt", "UTF-8")) {
			if (activity.getActionBar() != null && activity.getActionBar().getTitle() != null) {
				out.println("[action bar] " + activity.getActionBar().getTitle());
			}
			texts(root, out);
		}
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void texts(View view, PrintWriter out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), out);
			}
		}
	}
}
