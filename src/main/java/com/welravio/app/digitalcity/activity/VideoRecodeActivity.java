/*
 * Stands in for video recording. The record button returns the path of an existing file named by a
 * system property, and the cancel button just closes. Callers read the "path" extra of the
 * RESULT_OK result. The static createVideoThumbnail helper reads one frame from a local or remote
 * video and scales it down.
 */
package com.welravio.app.digitalcity.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseConfigActivity;

import java.io.File;
import java.util.Map;

/**
 * 录制视频。摄像头是设备：这里不录像，交回系统属性 camera.video 给出的视频文件，结果的 "path" 为其路径。
 */
public class VideoRecodeActivity extends BaseConfigActivity {
	public static final String PROPERTY_VIDEO = "camera.video";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_recode);
	}

	public void onRecordClicked(View v) {
		String path = System.getProperty(PROPERTY_VIDEO);
		// An unset property and a path that is not a regular file (e.g. a directory) both show the
		// no-camera toast and keep the screen open.
		if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
			Toast.makeText(this, R.string.video_recode_no_camera, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent data = new Intent();
		data.putExtra("path", path);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Finishing without setResult returns RESULT_CANCELED with no data.
	 */
	public void onCancelClicked(View v) {
		finish();
	}

	/**
	 * 取视频的一帧作缩略图，最长边缩到 size 像素；headers 为 null 时按本地文件读。取不到时返回 null。
	 */
	public static Bitmap createVideoThumbnail(String filePath, Map<String, String> headers, int size) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			if (headers != null) {
				retriever.setDataSource(filePath, headers);
			} else {
				retriever.setDataSource(filePath);
			}
			bitmap = retriever.getFrameAtTime();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			// release has its own try, so an error there does not lose a frame that was already
			// read.
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int max = Math.max(width, height);
		// The frame is only shrunk, never enlarged. Example: a 1920x1080 frame with size 320 gives
		// a scale of 1/6, so 320x180. A 200x100 frame is returned unchanged.
		if (max > size) {
			float scale = (float) size / max;
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(width * scale),
					Math.round(height * scale), true);
		}
		return bitmap;
	}
}
