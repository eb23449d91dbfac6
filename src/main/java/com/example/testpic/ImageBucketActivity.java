/*
 * Lets the user pick pictures from the device's media store in a grid. onCreate queries all image
 * paths once. The adapter draws each path with a thumbnail decoded on demand and kept in mThumbs,
 * plus a check mark if the path is selected. Taps toggle a path in mSelected within whatever room
 * Bimp.getTotal() leaves after the paths already in Bimp.drr. The done handler appends the
 * selection to Bimp.drr and returns RESULT_OK, or returns RESULT_CANCELED when nothing is
 * selected.
 */
package com.example.testpic;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseConfigActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 从设备的图片中选图：以缩略图列出媒体库里的图片，选中的路径在完成时加入 Bimp.drr。
 */
public class ImageBucketActivity extends BaseConfigActivity implements AdapterView.OnItemClickListener {
	/** 缩略图的最长边，像素 */
	private static final int THUMB_SIDE = 200;

	/**
	 * Newest first, in the order loaded; a grid position indexes this list.
	 */
	private List<String> mImages = new ArrayList<String>();
	/**
	 * Kept in tap order, which is the order the paths are appended to Bimp.drr.
	 */
	private List<String> mSelected = new ArrayList<String>();
	/**
	 * Each decoded thumbnail stays here, keyed by path, until onDestroy clears the map.
	 */
	private Map<String, Bitmap> mThumbs = new HashMap<String, Bitmap>();
	private ImageAdapter mAdapter;
	private Button mBtDone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_bucket);
		loadImages();
		GridView grid = (GridView) findViewById(R.id.image_bucket_grid);
		grid.setEmptyView(findViewById(R.id.image_bucket_empty));
		mAdapter = new ImageAdapter(this);
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(this);
		mBtDone = (Button) findViewById(R.id.image_bucket_done);
		updateDoneButton();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mThumbs.clear();
	}

	/**
	 * 媒体库中的图片，新的在前；文件已不在的略过。
	 */
	private void loadImages() {
		// Runs on the main thread during onCreate. A null cursor leaves the list empty, so the
		// grid shows its empty view.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			return;
		}
		try {
			int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			while (cursor.moveToNext()) {
				String path = cursor.getString(column);
				// Rows whose file is no longer on disk are skipped, so positions only cover
				// existing files.
				if (path != null && new File(path).isFile()) {
					mImages.add(path);
				}
			}
		} finally {
			cursor.close();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = mImages.get(position);
		// Tapping a selected picture always deselects it, even at the limit.
		if (mSelected.contains(path)) {
			mSelected.remove(path);
		} else if (Bimp.drr.size() + mSelected.size() >= Bimp.getTotal()) {
			Toast.makeText(this, getString(R.string.image_bucket_max, Bimp.getTotal()),
					Toast.LENGTH_SHORT).show();
		} else {
			mSelected.add(path);
		}
		mAdapter.notifyDataSetChanged();
		updateDoneButton();
	}

	private void updateDoneButton() {
		// The count shown covers only this screen's selection.
		mBtDone.setText(getString(R.string.image_bucket_done, mSelected.size()));
	}

	public void onDoneClicked(View v) {
		// An empty selection leaves Bimp.drr untouched.
		if (mSelected.isEmpty()) {
			setResult(Activity.RESULT_CANCELED);
		} else {
			Bimp.drr.addAll(mSelected);
			setResult(Activity.RESULT_OK);
		}
		finish();
	}

	private Bitmap getThumb(String path) {
		Bitmap bm = mThumbs.get(path);
		if (bm == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int sample = 1;
			// For a 4000-pixel side, 4000/16=250 is above 200 and 4000/32=125 is not, so the
			// sample is 32. An unreadable file leaves outWidth at -1, giving sample 1 and a null
			// bitmap that is not cached, so it is decoded again on the next getView.
			while (Math.max(options.outWidth, options.outHeight) / sample > THUMB_SIDE) {
				sample *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			bm = BitmapFactory.decodeFile(path, options);
			if (bm != null) {
				mThumbs.put(path, bm);
			}
		}
		return bm;
	}

	private class ImageAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		ImageAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mImages.size();
		}

		@Override
		public Object getItem(int position) {
			return mImages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, so both the image and the check mark are set for every position.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_image_bucket, parent, false);
			}
			String path = mImages.get(position);
			ImageView image = (ImageView) convertView.findViewById(R.id.item_image_bucket_image);
			image.setImageBitmap(getThumb(path));
			View check = convertView.findViewById(R.id.item_image_bucket_check);
			check.setVisibility(mSelected.contains(path) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
