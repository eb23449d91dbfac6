/*
 * Wraps a Volley GsonRequest so callers give only a queue, a URL and the target class and hear
 * back through one GetDataListener. send reports the start and enqueues the request; a null parsed
 * body becomes FAILURE with no_data, a Volley error becomes FAILURE with net_error, and both
 * failures pass null data.
 */
package com.welravio.app.digitalcity.net;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.welravio.app.digitalcity.common.MyLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 获取JSON数据：GET，或把参数作为表单（key=value）POST出去，回答由Gson映射成T，
 * 结果在主线程交给GetDataListener
 */
public class GetJsonData<T> {

	private GetDataListener<T> mListener;

	public void setOnGetDataListener(GetDataListener<T> listener) {
		mListener = listener;
	}

	/**
	 * 拼成POST请求的表单参数：key=URL编码后的value
	 */
	public static String getPostParam(String key, String value) {
		try {
			// Example: key q with value "a b" gives "q=a+b", since URLEncoder turns spaces into
			// plus signs.
			return key + "=" + URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return key + "=" + value;
		}
	}

	public void get(RequestQueue queue, String url, Class<T> clazz) {
		send(queue, new GsonRequest<T>(Request.Method.GET, url, clazz, getListener(), getErrorListener()));
	}

	/**
	 * postValue是getPostParam拼出的表单内容，原样作为请求体发送
	 */
	public void post(RequestQueue queue, String url, final String postValue, Class<T> clazz) {
		// Logs the body in query-string form for debugging only; the request sends it as the body,
		// not in the URL.
		MyLog.d("post " + url + "?" + postValue);
		GsonRequest<T> request = new GsonRequest<T>(Request.Method.POST, url, clazz, getListener(), getErrorListener()) {
			@Override
			public byte[] getBody() {
				try {
					return postValue.getBytes("UTF-8");
				} catch (UnsupportedEncodingException e) {
					// Falls back to the platform default charset only if UTF-8 encoding is
					// refused.
					return postValue.getBytes();
				}
			}
		};
		send(queue, request);
	}

	private void send(RequestQueue queue, Request<T> request) {
		if (mListener != null) {
			mListener.onGetStarted();
		}
		// 队列已释放（界面已销毁）时不再发送
		if (queue != null) {
			queue.add(request);
		}
	}

	private Response.Listener<T> getListener() {
		return new Response.Listener<T>() {
			@Override
			public void onResponse(T response) {
				// The listener field is read when the response arrives, so replacing or clearing
				// it after sending redirects or drops this result.
				if (mListener == null) {
					return;
				}
				if (response == null) {
					mListener.onGetCompleted(new GetDataResult(GetDataResult.FAILURE, "no_data"), null);
				} else {
					mListener.onGetCompleted(new GetDataResult(GetDataResult.SUCCESS), response);
				}
			}
		};
	}

	private Response.ErrorListener getErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				MyLog.e("GetJsonData error " + error);
				if (mListener != null) {
					mListener.onGetCompleted(new GetDataResult(GetDataResult.FAILURE, "net_error"), null);
				}
			}
		};
	}
}
