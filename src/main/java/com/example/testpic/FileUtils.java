/*
 * Writes bitmaps into one fixed folder on external storage and empties that folder of files.
 */
package com.example.testpic;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * 发帖前压缩好的图片放在 SDPATH 下，以小写的原文件名保存，上传时按同样的名字读取。
 */
public class FileUtils {

	/**
	 * Computed once, when the class loads.
	 */
	public static final String SDPATH = Environment.getExternalStorageDirectory()
			+ "/zhihuijizhou/formats/";

	public static void saveBitmap(Bitmap bm, String picName) throws IOException {
		File dir = new File(SDPATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The lower-case name is also the file name, so names that differ only in case overwrite
		// each other.
		String name = picName.toLowerCase(Locale.getDefault());
		// Only a .png ending keeps PNG; every other name is written as JPEG at quality 90, which
		// PNG ignores.
		Bitmap.CompressFormat format = name.endsWith(".png") ? Bitmap.CompressFormat.PNG
				: Bitmap.CompressFormat.JPEG;
		FileOutputStream out = new FileOutputStream(new File(dir, name));
		try {
			bm.compress(format, 90, out);
			out.flush();
		} finally {
			// Runs even if compress or flush throws, so the stream is always closed.
			out.close();
		}
	}

	/**
	 * 删除 SDPATH 下上次留下的图片
	 */
	public static void deleteDir() {
		File dir = new File(SDPATH);
		File[] files = dir.listFiles();
		// listFiles gives null when the folder does not exist; subfolders are left in place.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isFile()) {
				file.delete();
			}
		}
	}
}
