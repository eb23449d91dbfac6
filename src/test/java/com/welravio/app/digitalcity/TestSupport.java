package com.welravio.app.digitalcity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.net.BindException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import android.os.Looper;

import feedserver.FeedServer;

/**
 * What the tests share: the feed server stand-in on the port the build gives, and running the
 * main looper on real time while answers come back from it.
 */
public final class TestSupport {
	public static final int PORT = Integer.getInteger("feed.server.port", FeedServer.DEFAULT_PORT);

	private TestSupport() {
	}

	/** Starts the stand-in once per JVM (another test sandbox may already have it running). */
	public static void startServer() throws IOException {
		try {
			FeedServer.start(PORT);
		} catch (BindException alreadyRunning) {
			// started by another sandbox's copy of FeedServer in this JVM
		}
	}

	/** Runs the main looper, its clock moving with real time, until the condition holds (15 s at most). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			idle(50);
		}
		assertTrue("timed out waiting", condition.getAsBoolean());
	}

	/** Runs the main looper for this many milliseconds of real and looper time. */
	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
