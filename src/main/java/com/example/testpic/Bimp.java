/*
 * Static state shared by the picture-picking screens: the chosen paths, their decoded bitmaps and
 * the selection limit, plus a decoder that reads a file at reduced size.
 */
package com.example.testpic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 发帖时已选图片的共享状态：drr 为图片路径，bmp 为按同一顺序解码好的缩略图，max 为已解码的个数。
 */
public class Bimp {
	/** 解码后图片的最长边，像素 */
	private static final int MAX_SIDE = 1000;

	public static int max = 0;
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	public static List<String> drr = new ArrayList<String>();

	/**
	 * Upper bound on chosen pictures, 9 unless setTotal changes it; ImageBucketActivity refuses
	 * selections beyond it.
	 */
	private static int total = 9;

	public static void setTotal(int num) {
		total = num;
	}

	public static int getTotal() {
		return total;
	}

	/**
	 * 按比例缩小解码图片，使最长边不超过 MAX_SIDE。
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// A bounds-only decode reports no size for a file that is not an image.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IOException("not an image: " + path);
		}
		int sample = 1;
		// The sample doubles until the longest side fits. For 4000x3000, 4000/2=2000 is too big
		// and 4000/4=1000 is not above 1000, so sample 4 gives about 1000x750.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			throw new IOException("decode failed: " + path);
		}
		return bitmap;
	}
}
