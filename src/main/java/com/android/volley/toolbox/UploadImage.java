/*
 * Sends one file as a multipart HTTP POST on a new background thread per call and reports the
 * outcome to a listener on the main looper thread. Status 200 calls onSuccess, and any other
 * status or any caught exception calls onError. An OnUploadResultListener2 also gets percentages
 * through MyFilePart, which routes the file bytes through OutputStreamProgress. Every started
 * thread and PostMethod is recorded so cancel can interrupt and abort them, and an aborted post
 * drops its pending result callback.
 */
package com.android.volley.toolbox;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;

public class UploadImage
{
	/**
	 * Threads started by upload. Only cancel removes entries, so finished threads stay listed
	 * until then.
	 */
	private List<Thread> mThreadList = new ArrayList<Thread>();
	/**
	 * PostMethods kept alongside the threads. Aborting them in cancel makes isAborted true, which
	 * suppresses any result runnable that has not run yet.
	 */
	private List<PostMethod> mPostList = new ArrayList<PostMethod>();
	
	public void upload(String postURL, String filePath, OnUploadResultListener listener, String member_id, String file_name, String cate_id)
	{
		// An empty URL or path returns silently, and the listener is never called.
		if(TextUtils.isEmpty(postURL) || TextUtils.isEmpty(filePath)) return;
		File targetFile = new File(filePath);
		upload(postURL, targetFile, listener, member_id, file_name, cate_id);
	}
	
	public void upload(String postURL, File targetFile, final OnUploadResultListener listener, String member_id, String file_name, String cate_id)
	{
		// A missing file also returns without any listener callback.
		if(TextUtils.isEmpty(postURL) || targetFile == null || !targetFile.exists()) return;
		// member_id is appended straight after postURL, so postURL must already end where that
		// value belongs. Only file_name is encoded. Example: postURL "P", member_id "7" and
		// file_name "a b.jpg" give "P7&file_name=a%20b.jpg".
		String url = postURL + "" + member_id + "&" + "file_name" + "=" + Uri.encode(file_name);
		// Only null skips the category; an empty cate_id still appends "&category_id=".
		if(cate_id != null)
		{
			url = url + "&" + "category_id" + "=" + cate_id;
		}
		final PostMethod filePost = new PostMethod(url);
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					Part[] parts = null;
					// The part's field name is the file's own name. A listener that also
					// implements OnUploadResultListener2 gets the progress-reporting part.
					if(listener instanceof OnUploadResultListener2)
					{
						parts = new Part[] { new MyFilePart(targetFile.getName(), targetFile, listener) };
					}
					else if(listener instanceof OnUploadResultListener)
					{
						parts = new Part[] { new FilePart(targetFile.getName(), targetFile) };
					}
					
					filePost.setRequestEntity(new MultipartRequestEntity(parts, filePost.getParams()));
					HttpClient client = new HttpClient();
					// A 5000 ms connection timeout is set. executeMethod blocks this worker thread
					// until a status comes back.
					client.getHttpConnectionManager().getParams().setConnectionTimeout(5000);
					final int status = client.executeMethod(filePost);
					// The result is posted to the main looper so listener code runs on that
					// thread. The abort check drops it if cancel ran first.
					Handler mainThread = new Handler(Looper.getMainLooper());
	                mainThread.post(new Runnable()
	            	{
						@Override
						public void run()
						{
							if(!filePost.isAborted())
								finsh(status, listener);
						}
	            	});
				}
				catch (FileNotFoundException e)
				{
					// The file part constructors can throw this exception. 304 is passed in, and
					// finsh treats it as an error because it is not 200.
					e.printStackTrace();
					Handler mainThread = new Handler(Looper.getMainLooper());
	                mainThread.post(new Runnable()
	            	{
						@Override
						public void run()
						{
							if(!filePost.isAborted())
								finsh(304, listener);
						}
	            	});
				}
				catch (Exception e)
				{
					// Every other exception is also reported as 304, so the listener cannot tell
					// failure causes apart.
					e.printStackTrace();
					Handler mainThread = new Handler(Looper.getMainLooper());
	                mainThread.post(new Runnable()
	            	{
						@Override
						public void run()
						{
							if(!filePost.isAborted())
								finsh(304, listener);
						}
	            	});  
				}
				finally
				{
					// This runs on every path, and it may run before the queued callback.
					filePost.releaseConnection();
				}
			}
		});
		thread.start();
		// The thread is recorded after start, so it can already be finished; cancel checks
		// isAlive.
		mThreadList.add(thread);
		mPostList.add(filePost);
	}
	
	/**
	 * Only exactly 200 counts as success, so 201 or 204 still reach onError. A null listener is
	 * skipped on both branches.
	 */
	public void finsh(int where, OnUploadResultListener listener)
	{
		Log.d("qudajiang2", "status::" + where);
		if(where == 200)
		{
			if(listener != null)
				listener.onSuccess();
		}
		else
		{
			if(listener != null)
				listener.onError();
		}
	}
	
	/**
	 * Clearing both lists means a later cancel no longer reaches uploads started before this call.
	 */
	public void cancel()
	{
		for(Thread t : mThreadList)
		{
			if(t.isAlive())
				t.interrupt();
		}
		mThreadList.clear();
		for(PostMethod post : mPostList)
		{
			post.abort();
		}
		mPostList.clear();
	}
	
	public class OutputStreamProgress extends OutputStream
	{
	    private final OutputStream outstream;
	    private OnUploadResultListener2 listener;
	    
	    /**
	     * Marked volatile because runnables on the main thread read this value while the upload
	     * thread updates it.
	     */
	    private volatile long bytesWritten = 0;
	    private long total = 0;

	    public OutputStreamProgress(final OutputStream outstream, long total, OnUploadResultListener2 listener)
	    {
	        this.outstream = outstream;
	        this.total = total;
	        this.listener = listener;
	    }

	    public void write(int b) throws IOException
	    {
	        this.outstream.write(b);
	        add(1);
	    }

	    public void write(byte[] b) throws IOException
	    {
	        this.outstream.write(b);
	        add(b.length);
	        
	    }

	    public void write(byte[] b, int off, int len) throws IOException
	    {
	        this.outstream.write(b, off, len);
	        add(len);
	    }
	    
	    /**
	     * The posted runnable reads bytesWritten when it runs, not when it was posted, so several
	     * messages can report the same latest count. Percent uses long arithmetic: 512 of 2048
	     * bytes gives 51200/2048 = 25.
	     */
	    private void add(int len)
	    {
	        this.bytesWritten += len; 
	        if(listener != null)
        	{
        		Handler mainThread = new Handler(Looper.getMainLooper());
        		mainThread.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                    	listener.proecss((int) (bytesWritten * 100 / total));
                    }
            	});
        	}
	    }

	    public void flush() throws IOException
	    {
	        this.outstream.flush();
	    }

	    public void close() throws IOException
	    {
	        this.outstream.close();
	    }

	    public long getWrittenLength()
	    {
	        return this.bytesWritten;
	    }
	}
	
	
	
	/**
	 * Only sendData is wrapped, so the multipart headers and trailer written by sendStart and
	 * sendEnd are not counted. This keeps the counted bytes against lengthOfData().
	 */
	public class MyFilePart extends FilePart
	{
		private OnUploadResultListener2 listener;
		
		/**
	     * FilePart Constructor.
	     *
	     * @param fieldName the field name to use in the multipart post
	     * @param file the file to post 
	     * @throws FileNotFoundException if the file is not found
	     */
		public MyFilePart(String fieldName, File file, OnUploadResultListener listener) throws FileNotFoundException
		{
			super(fieldName, file);
			// The cast throws ClassCastException for a plain listener; upload only builds this
			// part for OnUploadResultListener2.
			this.listener = (OnUploadResultListener2) listener;
		}
		
		@Override
		public void send(OutputStream out) throws IOException
		{
			super.send(out);
		}
		
		@Override
		protected void sendData(OutputStream out) throws IOException {
			// Each sendData call gets a fresh counter that starts at zero.
			OutputStreamProgress outstream = new OutputStreamProgress(out, lengthOfData(), listener);
            super.sendData(outstream);
		}
		
		@Override
		protected void sendStart(OutputStream out) throws IOException
		{
			super.sendStart(out);
		}
		
		@Override
		protected void sendEnd(OutputStream out) throws IOException
		{
			super.sendEnd(out);
		}
	}
	
	public interface OnUploadResultListener
	{
		public void onSuccess();
		public void onError();
	}
	
	/**
	 * proecss runs on the main thread, posted once for each write call.
	 */
	public interface OnUploadResultListener2 extends OnUploadResultListener
	{
		public void proecss(int percent);
	}
}
