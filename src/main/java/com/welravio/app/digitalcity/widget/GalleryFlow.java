/*
 * Draws a Gallery as a cover flow. Each child gets a Y rotation from how far its center sits from
 * the content center, clamped to ±50 degrees. A matrix built with one shared Camera then turns the
 * child and moves it in depth about its own center.
 */
package com.welravio.app.digitalcity.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * 封面流式的图片画廊：中间的图正对着，两边的图按离中心的距离转开并缩小。
 */
@SuppressWarnings("deprecation")
public class GalleryFlow extends Gallery {

	private static final int MAX_ROTATION_ANGLE = 50;
	private static final int MAX_ZOOM = -120;

	private final Camera mCamera = new Camera();

	public GalleryFlow(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
	}

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int center = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
		int childCenter = child.getLeft() + child.getWidth() / 2;
		int childWidth = child.getWidth();
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		int angle = 0;
		if (childWidth > 0 && childCenter != center) {
			// Example: a child centered half its width right of center gets (−w/2)/w × 50 = −25
			// degrees.
			angle = (int) ((float) (center - childCenter) / childWidth * MAX_ROTATION_ANGLE);
			if (Math.abs(angle) > MAX_ROTATION_ANGLE) {
				angle = angle < 0 ? -MAX_ROTATION_ANGLE : MAX_ROTATION_ANGLE;
			}
		}
		transformImage(child, t, angle);
		return true;
	}

	private void transformImage(View child, Transformation t, int angle) {
		// One Camera serves every child, so its state is saved and restored around each use.
		mCamera.save();
		Matrix matrix = t.getMatrix();
		int height = child.getHeight();
		int width = child.getWidth();
		int rotation = Math.abs(angle);
		// 离中心越远越往后退
		mCamera.translate(0.0f, 0.0f, 100.0f);
		if (rotation < MAX_ROTATION_ANGLE) {
			float zoom = (float) (MAX_ZOOM + rotation * 1.5);
			mCamera.translate(0.0f, 0.0f, zoom);
		}
		mCamera.rotateY(angle);
		mCamera.getMatrix(matrix);
		// Pre- and post-translating by half the size makes the turn happen about the child's
		// center rather than its top-left corner.
		matrix.preTranslate(-(width / 2f), -(height / 2f));
		matrix.postTranslate(width / 2f, height / 2f);
		mCamera.restore();
	}
}
