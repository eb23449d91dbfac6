package com.yanjun.framework.download;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the yanjun download framework's SiteFileFetch (not served): a thread that
 * downloads the bean's URL for real with HttpURLConnection into filePath/fileName, going on from
 * the bytes already in the file (HTTP Range), reporting progress and completion with the file's
 * path. siteStop() stops it; the part already written stays for the next start.
 */
public class SiteFileFetch extends Thread {

	public interface OnDowningListerner {
		public void doPrecess(String path, long downloadSize, long totalSize);

		public void doDone(String path);
	}

	private SiteInfoBean mBean;
	private String mPath;
	private volatile boolean mStop = false;
	private OnDowningListerner mListener;

	public SiteFileFetch(SiteInfoBean bean) throws IOException {
		mBean = bean;
		File dir = new File(bean.getFilePath());
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		mPath = bean.getFilePath() + "/" + bean.getFileName();
	}

	public void setOnDowningListerner(OnDowningListerner listener) {
		mListener = listener;
	}

	public void siteStop() {
		mStop = true;
	}

	@Override
	public void run() {
		File file = new File(mPath);
		long done = file.exists() ? file.length() : 0;
		HttpURLConnection conn = null;
		RandomAccessFile out = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(mBean.getSiteUrl()).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (done > 0) {
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = conn.getResponseCode();
			long total;
			if (code == HttpURLConnection.HTTP_PARTIAL) {
				total = done + conn.getContentLength();
			} else if (code == HttpURLConnection.HTTP_OK) {
				done = 0;
				total = conn.getContentLength();
			} else if (code == 416 && done > 0) {
				// the file is already whole
				if (mListener != null) {
					mListener.doPrecess(mPath, done, done);
					mListener.doDone(mPath);
				}
				return;
			} else {
				return;
			}

			out = new RandomAccessFile(file, "rw");
			out.setLength(done);
			out.seek(done);
			in = conn.getInputStream();
			byte[] buf = new byte[8192];
			int n;
			while (!mStop && (n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				done += n;
				if (mListener != null) {
					mListener.doPrecess(mPath, done, total < 0 ? done : total);
				}
			}
			if (!mStop && mListener != null) {
				mListener.doDone(mPath);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
			}
			if (conn != null)
				conn.disconnect();
		}
	}
}
