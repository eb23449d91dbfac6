package com.android.volley.toolbox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Loads pictures through a request queue into a memory cache. The cache key is public, so a
 * caller can drop one picture from the cache (MenuItemView does when the user's face changed).
 */
public class ImageLoader {
	private final RequestQueue mRequestQueue;
	private final ImageCache mCache;
	/** Requests under way, by cache key, with the containers waiting for each. */
	private final HashMap<String, List<ImageContainer>> mInFlight = new HashMap<String, List<ImageContainer>>();
	private final HashMap<String, Request<Bitmap>> mRequests = new HashMap<String, Request<Bitmap>>();

	public interface ImageCache {
		Bitmap getBitmap(String url);

		void putBitmap(String url, Bitmap bitmap);
	}

	public interface ImageListener extends Response.ErrorListener {
		/** isImmediate: called during get(), with the cached picture or with null while loading. */
		void onResponse(ImageContainer response, boolean isImmediate);
	}

	public class ImageContainer {
		private Bitmap mBitmap;
		private final String mRequestUrl;
		private final String mCacheKey;
		private final ImageListener mListener;

		ImageContainer(Bitmap bitmap, String requestUrl, String cacheKey, ImageListener listener) {
			mBitmap = bitmap;
			mRequestUrl = requestUrl;
			mCacheKey = cacheKey;
			mListener = listener;
		}

		public Bitmap getBitmap() {
			return mBitmap;
		}

		public String getRequestUrl() {
			return mRequestUrl;
		}

		/** Stops this container's delivery; the request is cancelled once nobody waits for it. */
		public void cancelRequest() {
			List<ImageContainer> waiting = mInFlight.get(mCacheKey);
			if (waiting != null && waiting.remove(this) && waiting.isEmpty()) {
				mInFlight.remove(mCacheKey);
				Request<Bitmap> request = mRequests.remove(mCacheKey);
				if (request != null) {
					request.cancel();
				}
			}
		}
	}

	public ImageLoader(RequestQueue queue, ImageCache imageCache) {
		mRequestQueue = queue;
		mCache = imageCache;
	}

	public static String getCacheKey(String url, int maxWidth, int maxHeight) {
		return "#W" + maxWidth + "#H" + maxHeight + url;
	}

	/** A listener that shows the picture in the view, defaultImageResId while loading. */
	public static ImageListener getImageListener(final ImageView view, final int defaultImageResId,
			final int errorImageResId) {
		return new ImageListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (errorImageResId != 0) {
					view.setImageResource(errorImageResId);
				}
			}

			@Override
			public void onResponse(ImageContainer response, boolean isImmediate) {
				if (response.getBitmap() != null) {
					view.setImageBitmap(response.getBitmap());
				} else if (defaultImageResId != 0) {
					view.setImageResource(defaultImageResId);
				}
			}
		};
	}

	public ImageContainer get(String requestUrl, ImageListener listener) {
		return get(requestUrl, listener, 0, 0);
	}

	/** maxWidth and maxHeight of 0 load the picture unscaled. */
	public ImageContainer get(String requestUrl, ImageListener listener, int maxWidth, int maxHeight) {
		final String cacheKey = getCacheKey(requestUrl, maxWidth, maxHeight);
		Bitmap cached = mCache.getBitmap(cacheKey);
		if (cached != null) {
			ImageContainer container = new ImageContainer(cached, requestUrl, null, null);
			listener.onResponse(container, true);
			return container;
		}
		ImageContainer container = new ImageContainer(null, requestUrl, cacheKey, listener);
		listener.onResponse(container, true);
		List<ImageContainer> waiting = mInFlight.get(cacheKey);
		if (waiting != null) {
			waiting.add(container);
			return container;
		}
		waiting = new ArrayList<ImageContainer>();
		waiting.add(container);
		mInFlight.put(cacheKey, waiting);
		Request<Bitmap> request = new ImageRequest(requestUrl, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap response) {
				mCache.putBitmap(cacheKey, response);
				mRequests.remove(cacheKey);
				List<ImageContainer> done = mInFlight.remove(cacheKey);
				if (done != null) {
					for (ImageContainer c : done) {
						c.mBitmap = response;
						c.mListener.onResponse(c, false);
					}
				}
			}
		}, maxWidth, maxHeight, ImageView.ScaleType.CENTER_INSIDE, Config.RGB_565, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mRequests.remove(cacheKey);
				List<ImageContainer> done = mInFlight.remove(cacheKey);
				if (done != null) {
					for (ImageContainer c : done) {
						c.mListener.onErrorResponse(error);
					}
				}
			}
		});
		mRequests.put(cacheKey, request);
		mRequestQueue.add(request);
		return container;
	}
}
