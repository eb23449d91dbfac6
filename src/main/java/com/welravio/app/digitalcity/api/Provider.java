/*
 * Wraps a Volley GsonRequest so the caller gets a parsed response and a ProviderResult status
 * through one ProviderListener. get chooses GET or POST depending on whether data is non-empty,
 * fires onGetStarted, then queues the request. The success or error callback reports a
 * ProviderResult and, when the parsed response is non-null, the object itself. The listener is a
 * field shared by every get on the same instance and is cleared after the first completion, so it
 * must be set again before each request that should report.
 */
package com.welravio.app.digitalcity.api;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.welravio.app.digitalcity.base.ProviderListener;
import com.welravio.app.digitalcity.bean.ProviderResult;

public class Provider<T> {

    private ProviderListener<T> mListener;
    private Class<T> mClass;
    public void setOnProvderListener(ProviderListener<T> listener) {
        mListener = listener;
    }

    /**
     * Passes null data, so this form always issues a GET.
     */
    public Request<T> get(RequestQueue queue, String url, Class<T> tclass) {
        return get(queue, url, null, tclass);
    }

    public Request<T> get(RequestQueue queue,String url, String data, Class<T> tclass) {
        int method = Request.Method.GET;
        // Null and "" both keep GET; any other text, such as "{}", switches to POST.
        if (data != null && !data.equals("")) {
            method = Request.Method.POST;
        }
        mClass = tclass;

        Response.Listener<T> listener = new Response.Listener<T>() {

            @Override
            public void onResponse(T response) {
                if (mListener != null) {
                    ProviderResult result = new ProviderResult();
                    // A null parsed body counts as failure with message "no_data", and
                    // onDataChanged is not called.
                    if (response == null) {
                        result.setStatus("failure");
                        result.setMessage("no_data");
                        mListener.onGetCompleted(result);
                    } else {
                        result.setStatus("success");
                        // Status is reported before the data, so the listener sees success first
                        // and then receives the object.
                        mListener.onGetCompleted(result);
                        mListener.onDataChanged(response);
                    }
                    // Clearing the listener makes this callback fire once; the error path below
                    // does the same.
                    mListener = null;
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mListener != null) {
                    ProviderResult reslut = new ProviderResult();
                    reslut.setStatus("failure");
                    reslut.setMessage("net_error");
                    reslut.setError(error);
                    mListener.onGetCompleted(reslut);
                    mListener = null;
                }
            }
        };

        Request<T> request = new GsonRequest<T>(method, url, mClass, listener, errorListener);
        // This tests only for null, so an empty string is still attached as the json parameter
        // while the request stays a GET.
        if (data != null) {
            ((GsonRequest<T>) request).addParam("json", data);
        }
        // Only used to build the log line below.
        String lu = data == null ? "" : "?json=" + data;
        Log.d("qudajiang2", url + lu);
        // Runs before the request is queued, so it precedes either completion callback.
        if (mListener != null) {
            mListener.onGetStarted();
        }
        // Without a queue the request is dropped and null is returned; no completion callback
        // follows the start callback above.
        if (queue != null) {
            queue.add(request);
        } else {
            request = null;
        }
        return request;
    }
}
