/*
 * Displays an image through a matrix built from two parts: mBaseMatrix fits and centres the
 * drawable in the view, and mSuppMatrix adds the user's zoom and pan on top. Every change ends in
 * applyMatrix, which concatenates the two and installs the result, and keepInside runs after each
 * zoom or pan to recentre or clamp the image edges. A new bitmap resets the user part, and a
 * changed layout rebuilds the base.
 */
package com.welravio.app.digitalcity.ui.galleryview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 可缩放的大图：图片先按控件大小完整居中显示（缩放 1），可放大到 getMaxZoom，
 * 放大后可以平移，图片边缘不离开控件。
 */
public class MyImageView extends ImageView {

	private static final float MINI_ZOOM = 1.0f;
	private static final float MAX_ZOOM = 3.0f;

	// 图片完整居中显示时的矩阵
	private final Matrix mBaseMatrix = new Matrix();
	// 在此基础上的缩放与平移
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDisplayMatrix = new Matrix();
	/**
	 * Scratch array used by getScale to read the user matrix without allocating.
	 */
	private final float[] mValues = new float[9];

	public MyImageView(Context context) {
		super(context);
		// The MATRIX scale type makes the ImageView draw with setImageMatrix instead of its own
		// fitting.
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// A new bitmap drops the zoom and pan of the previous one before the base is refitted.
		mSuppMatrix.reset();
		setupBaseMatrix();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			setupBaseMatrix();
		}
	}

	private void setupBaseMatrix() {
		Drawable d = getDrawable();
		int w = getWidth();
		int h = getHeight();
		mBaseMatrix.reset();
		// Without a drawable, a laid-out size or a positive intrinsic size, the base stays the
		// identity and only the user part is applied.
		if (d == null || w == 0 || h == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			applyMatrix();
			return;
		}
		float dw = d.getIntrinsicWidth();
		float dh = d.getIntrinsicHeight();
		// Fit scale: a 2000x1000 image in a 1000x1500 view gives min(0.5, 1.5) = 0.5, which yields
		// 1000x500, centred with offsets (0, 500).
		float scale = Math.min(w / dw, h / dh);
		mBaseMatrix.postScale(scale, scale);
		mBaseMatrix.postTranslate((w - dw * scale) / 2f, (h - dh * scale) / 2f);
		applyMatrix();
	}

	private void applyMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		// Base first, then user, so zoom and pan act in view coordinates on the already fitted
		// image.
		mDisplayMatrix.postConcat(mSuppMatrix);
		setImageMatrix(mDisplayMatrix);
	}

	/**
	 * 当前缩放，1 为完整显示
	 */
	public float getScale() {
		mSuppMatrix.getValues(mValues);
		// Zoom and pan only ever post uniform scales and translations, so the X scale of the user
		// matrix is the zoom relative to the fitted size.
		return mValues[Matrix.MSCALE_X];
	}

	public float getMiniZoom() {
		return MINI_ZOOM;
	}

	public float getMaxZoom() {
		return MAX_ZOOM;
	}

	/**
	 * 以控件中心为中心缩放到 scale
	 */
	public void zoomTo(float scale) {
		if (scale > MAX_ZOOM) {
			scale = MAX_ZOOM;
		} else if (scale < MINI_ZOOM) {
			scale = MINI_ZOOM;
		}
		// Dividing turns the absolute target into a relative step: at 1.5, zooming to 3 posts a
		// factor of 2 about the view centre.
		float delta = scale / getScale();
		mSuppMatrix.postScale(delta, delta, getWidth() / 2f, getHeight() / 2f);
		keepInside();
		applyMatrix();
	}

	/**
	 * 平移图片，返回实际移动的横向距离（图片边缘已到控件边缘时不再移动）
	 */
	public float panBy(float dx, float dy) {
		RectF before = getImageRect();
		mSuppMatrix.postTranslate(dx, dy);
		keepInside();
		applyMatrix();
		RectF after = getImageRect();
		// Returns the horizontal movement actually applied after clamping, and 0 when there is no
		// drawable.
		return before == null || after == null ? 0 : after.left - before.left;
	}

	/**
	 * 图片当前在控件里的位置
	 */
	public RectF getImageRect() {
		Drawable d = getDrawable();
		if (d == null) {
			return null;
		}
		// Works on a copy of the base so that computing the rect leaves the installed matrices
		// untouched.
		Matrix m = new Matrix(mBaseMatrix);
		m.postConcat(mSuppMatrix);
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		m.mapRect(rect);
		return rect;
	}

	// 图片比控件小的方向居中，比控件大的方向边缘不进到控件里面
	private void keepInside() {
		RectF rect = getImageRect();
		if (rect == null) {
			return;
		}
		int w = getWidth();
		int h = getHeight();
		float dx = 0;
		float dy = 0;
		// For a view width of 1000 and an image rect 600 wide at left 100, dx = 200 - 100 = 100,
		// which centres it at left 200. A wider image only has a gap on its left or right closed
		// by moving that edge to the view edge; the vertical case works the same way.
		if (rect.width() <= w) {
			dx = (w - rect.width()) / 2f - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < w) {
			dx = w - rect.right;
		}
		if (rect.height() <= h) {
			dy = (h - rect.height()) / 2f - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < h) {
			dy = h - rect.bottom;
		}
		mSuppMatrix.postTranslate(dx, dy);
	}
}
