/*
 * Shows a remote picture sized to the view. setImageUrl and every onLayout call
 * loadImageIfNecessary, which asks the ImageLoader for the URL at the laid-out width and height
 * and keeps the returned container in mImageContainer. That container is what later calls compare
 * against, and what they cancel and drop when the URL changes, the view detaches or cleanContains
 * runs. While nothing is loaded, the default resource (or no image) is shown; on error the error
 * resource is shown if one is set; on success the bitmap is shown, with rounded corners if chosen.
 */
package com.android.volley.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;

/**
 * An ImageView that loads its picture from a URL through an ImageLoader once it is laid out,
 * at its laid-out size, optionally with rounded corners.
 */
public class NetworkImageView extends ImageView {
	private String mUrl;
	private int mDefaultImageId;
	private int mErrorImageId;
	private ImageLoader mImageLoader;
	/**
	 * Non-null while a picture is loading or shown for mUrl; when it is null, the next call loads
	 * again.
	 */
	private ImageContainer mImageContainer;
	private boolean mRound;
	private float mRadius;

	public NetworkImageView(Context context) {
		this(context, null);
	}

	public NetworkImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageUrl(String url, ImageLoader imageLoader) {
		mUrl = url;
		mImageLoader = imageLoader;
		loadImageIfNecessary(false);
	}

	public void setDefaultImageResId(int defaultImage) {
		mDefaultImageId = defaultImage;
	}

	public void setErrorImageResId(int errorImage) {
		mErrorImageId = errorImage;
	}

	/** Rounds the picture's corners with the given radius in pixels. */
	public void setRoundConer(boolean round, float radius) {
		mRound = round;
		mRadius = radius;
	}

	/** Forgets the shown picture, so the next layout loads it again. */
	public void cleanContains() {
		if (mImageContainer != null) {
			mImageContainer.cancelRequest();
			mImageContainer = null;
		}
		showDefault();
	}

	void loadImageIfNecessary(final boolean isInLayoutPass) {
		int width = getWidth();
		int height = getHeight();
		LayoutParams lp = getLayoutParams();
		boolean wrapWidth = lp != null && lp.width == LayoutParams.WRAP_CONTENT;
		boolean wrapHeight = lp != null && lp.height == LayoutParams.WRAP_CONTENT;
		// Before the first layout both sizes are 0 and nothing is requested; onLayout calls back
		// in later. The only case loaded without a size is when both dimensions are wrap_content.
		if (width == 0 && height == 0 && !(wrapWidth && wrapHeight)) {
			return;
		}
		if (TextUtils.isEmpty(mUrl) || mImageLoader == null) {
			if (mImageContainer != null) {
				mImageContainer.cancelRequest();
				mImageContainer = null;
			}
			showDefault();
			return;
		}
		// Only the URL is compared, so a relayout with the same URL keeps the current request or
		// picture.
		if (mImageContainer != null && mUrl.equals(mImageContainer.getRequestUrl())) {
			return;
		}
		// The old container is cancelled so its listener gets no late answer for the previous URL.
		if (mImageContainer != null) {
			mImageContainer.cancelRequest();
			showDefault();
		}
		// An axis set to wrap_content passes 0, which ImageLoader treats as unscaled. For example,
		// a 300-pixel-wide view with wrap_content height asks for 300 by 0.
		int maxWidth = wrapWidth ? 0 : width;
		int maxHeight = wrapHeight ? 0 : height;
		mImageContainer = mImageLoader.get(mUrl, new ImageListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (mErrorImageId != 0) {
					setImageResource(mErrorImageId);
				}
			}

			@Override
			public void onResponse(final ImageContainer response, boolean isImmediate) {
				// ImageLoader answers at once from inside get(). During onLayout that answer is
				// posted and replayed as not immediate, so the image changes after the layout pass
				// rather than inside it.
				if (isImmediate && isInLayoutPass) {
					post(new Runnable() {
						@Override
						public void run() {
							onResponse(response, false);
						}
					});
					return;
				}
				// A null bitmap is the immediate placeholder answer given while the picture loads.
				if (response.getBitmap() != null) {
					showBitmap(response.getBitmap());
				} else {
					showDefault();
				}
			}
		}, maxWidth, maxHeight);
	}

	private void showBitmap(Bitmap bitmap) {
		// The rounded drawable is built per bitmap, so a radius change only shows with the next
		// picture.
		if (mRound) {
			RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
			drawable.setCornerRadius(mRadius);
			setImageDrawable(drawable);
		} else {
			setImageBitmap(bitmap);
		}
	}

	private void showDefault() {
		if (mDefaultImageId != 0) {
			setImageResource(mDefaultImageId);
		} else {
			setImageBitmap(null);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		loadImageIfNecessary(true);
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mImageContainer != null) {
			mImageContainer.cancelRequest();
			// Clearing both the image and the container means reattaching and laying out loads the
			// picture again.
			setImageBitmap(null);
			mImageContainer = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Redraws on every drawable state change, such as being pressed.
		invalidate();
	}
}
