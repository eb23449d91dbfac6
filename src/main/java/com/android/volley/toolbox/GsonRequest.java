/*
 * Sends a request with form parameters collected by addParam and turns the JSON body of the answer
 * into an instance of clazz with Gson, handing it to the listener. Caching is switched off, so
 * RequestQueue.add puts it straight on the network queue.
 */
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 回答为JSON的请求，用Gson映射成clazz。POST时addParam加入的参数作为表单发送。
 * 请求带参数，回答不进缓存。
 */
public class GsonRequest<T> extends Request<T> {
	private final Gson mGson = new Gson();
	private final Class<T> mClass;
	private final Response.Listener<T> mListener;
	/**
	 * Keys are unique, so adding the same key twice keeps only the last value.
	 */
	private final Map<String, String> mParams = new HashMap<String, String>();

	public GsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mClass = clazz;
		mListener = listener;
		setShouldCache(false);
	}

	public void addParam(String key, String value) {
		mParams.put(key, value);
	}

	@Override
	protected Map<String, String> getParams() {
		return mParams;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset comes from the Content-Type header; UTF-8 is used when the header names
			// none.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			// A body of JSON null makes Gson return null, which is still passed on as a success.
			return Response.success(mGson.fromJson(json, mClass), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// An unknown charset and malformed JSON both end as a ParseError response rather than
			// a thrown exception.
			return Response.error(new ParseError(e));
		} catch (JsonParseException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);
	}
}
