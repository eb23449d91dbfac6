package com.android.volley.toolbox;

import java.io.File;

import android.content.Context;

import com.android.volley.Network;
import com.android.volley.RequestQueue;

/**
 * Builds the app's request queues. Every queue goes through HurlStack.
 */
public class Volley {

	/** Default on-disk cache directory. */
	private static final String DEFAULT_CACHE_DIR = "volley";

	public static HttpStack getDefalutStack(Context context) {
		return new HurlStack();
	}

	public static RequestQueue newRequestQueue(Context context) {
		return newRequestQueue(context, new BasicNetwork(getDefalutStack(context)));
	}

	public static RequestQueue newRequestQueue(Context context, Network network) {
		File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);
		RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), network);
		queue.start();
		return queue;
	}

	/** The queue for JSON requests: answers are not cached. */
	public static RequestQueue newRequestQueueJson(Context context) {
		RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(getDefalutStack(context)));
		queue.start();
		return queue;
	}
}
