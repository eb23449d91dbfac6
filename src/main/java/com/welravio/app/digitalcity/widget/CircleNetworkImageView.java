/*
 * Clips the Volley NetworkImageView's drawing to the circle inscribed in the view, rebuilding the
 * path on every draw so that size changes are followed.
 */
package com.welravio.app.digitalcity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * 圆形的网络图片（用户头像）：只画出控件内切圆里的部分。
 */
public class CircleNetworkImageView extends NetworkImageView {

	private final Path mClipPath = new Path();

	public CircleNetworkImageView(Context context) {
		super(context);
	}

	public CircleNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		mClipPath.reset();
		// The radius is the smaller half-side: a 100x80 view gives radius 40 centred at (50, 40).
		mClipPath.addCircle(cx, cy, Math.min(cx, cy), Path.Direction.CW);
		// save and restore confine the clip to this draw, so later drawing on the canvas is not
		// clipped.
		canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
