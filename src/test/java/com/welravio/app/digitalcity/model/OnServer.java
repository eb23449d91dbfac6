package com.welravio.app.digitalcity.model;

import com.android.volley.RequestQueue;
import com.welravio.app.digitalcity.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

/** Tests of the data layer: the feed server stand-in running, the config loaded, a screen's queue. */
public abstract class OnServer {
	protected RequestQueue queue;

	@BeforeClass
	public static void startServer() throws Exception {
		TestSupport.startServer();
	}

	@Before
	public void loadConfig() {
		queue = Answer.configuredQueue();
	}

	@After
	public void stopQueue() {
		queue.stop();
	}
}
