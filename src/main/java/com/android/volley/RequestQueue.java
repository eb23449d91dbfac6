/*
 * Takes requests and hands each one either to a cache dispatcher thread or directly to a pool of
 * four network dispatcher threads, and keeps track of it until it finishes. add() records the
 * request in mCurrentRequests and gives it a number. It then puts the request on mCacheQueue if it
 * should be cached, otherwise on mNetworkQueue, which is also passed to the cache dispatcher.
 * Every dispatcher shares mCache and mDelivery, and mDelivery posts results to the main looper.
 * start() must run before queued requests are processed, and cancelAll only reaches requests that
 * finish() has not yet removed.
 */
package com.android.volley;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import android.os.Handler;
import android.os.Looper;

/**
 * The app's request queue: a cache thread and network threads take the requests added to it,
 * and answers are delivered on the main looper. cancelAll() cancels every request under way.
 */
public class RequestQueue {
	private static final int NETWORK_THREAD_POOL_SIZE = 4;

	/**
	 * Incremented before use, so the first request added gets 1 and later ones count up over the
	 * queue's lifetime, including across stop and start.
	 */
	private final AtomicInteger mSequenceGenerator = new AtomicInteger();
	/**
	 * Every access is synchronized on the set itself because HashSet is not thread-safe.
	 */
	private final Set<Request<?>> mCurrentRequests = new HashSet<Request<?>>();
	private final PriorityBlockingQueue<Request<?>> mCacheQueue = new PriorityBlockingQueue<Request<?>>();
	private final PriorityBlockingQueue<Request<?>> mNetworkQueue = new PriorityBlockingQueue<Request<?>>();
	private final Cache mCache;
	private final Network mNetwork;
	private final ResponseDelivery mDelivery = new ExecutorDelivery(new Handler(Looper.getMainLooper()));
	private final NetworkDispatcher[] mDispatchers = new NetworkDispatcher[NETWORK_THREAD_POOL_SIZE];
	private CacheDispatcher mCacheDispatcher;

	/** Which requests cancelAll(RequestFilter) cancels. */
	public interface RequestFilter {
		boolean apply(Request<?> request);
	}

	public RequestQueue(Cache cache, Network network) {
		mCache = cache;
		mNetwork = network;
	}

	public void start() {
		// Quits any dispatchers left from an earlier start, so calling start twice does not leave
		// two sets of threads taking from the same queues.
		stop();
		mCacheDispatcher = new CacheDispatcher(mCacheQueue, mNetworkQueue, mCache, mDelivery);
		mCacheDispatcher.start();
		// All four network dispatchers take from the one mNetworkQueue, so up to four requests can
		// be on the network at once.
		for (int i = 0; i < mDispatchers.length; i++) {
			mDispatchers[i] = new NetworkDispatcher(mNetworkQueue, mNetwork, mCache, mDelivery);
			mDispatchers[i].start();
		}
	}

	public void stop() {
		if (mCacheDispatcher != null) {
			mCacheDispatcher.quit();
		}
		// Slots stay null until start has run, hence the null check. Stop clears neither the
		// queues nor the current set, so pending requests stay queued.
		for (NetworkDispatcher dispatcher : mDispatchers) {
			if (dispatcher != null) {
				dispatcher.quit();
			}
		}
	}

	/**
	 * Only marks matching requests as cancelled; they stay in mCurrentRequests until finish
	 * removes them.
	 */
	public void cancelAll(RequestFilter filter) {
		synchronized (mCurrentRequests) {
			for (Request<?> request : mCurrentRequests) {
				if (filter.apply(request)) {
					request.cancel();
				}
			}
		}
	}

	public void cancelAll() {
		cancelAll(new RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
	}

	public <T> Request<T> add(Request<T> request) {
		// Links the request back to this queue before any dispatcher can see it.
		request.setRequestQueue(this);
		synchronized (mCurrentRequests) {
			mCurrentRequests.add(request);
		}
		request.setSequence(mSequenceGenerator.incrementAndGet());
		// A request whose shouldCache is false, such as GsonRequest, skips the cache thread and
		// goes straight to the network queue.
		if (request.shouldCache()) {
			mCacheQueue.add(request);
		} else {
			mNetworkQueue.add(request);
		}
		return request;
	}

	<T> void finish(Request<T> request) {
		// Removing a request that is unknown or already finished has no effect.
		synchronized (mCurrentRequests) {
			mCurrentRequests.remove(request);
		}
	}
}
