package com.welravio.app.digitalcity.model;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.digitalcity.TestSupport;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.base.ProviderListener;
import com.welravio.app.digitalcity.bean.ProviderResult;
import com.welravio.app.digitalcity.net.GetDataResult;

import org.robolectric.RuntimeEnvironment;

/** What the data layer hands back to a listener, as a screen's listener gets it. */
public class Answer<T> implements DataProviderListener<T>, ProviderListener<T> {
	public int started;
	public GetDataResult result;
	public ProviderResult providerResult;
	public T data;
	private boolean done;

	@Override
	public void onGetStarted() {
		started++;
	}

	@Override
	public void onGetCompleted(GetDataResult result, T data) {
		this.result = result;
		this.data = data;
		done = true;
	}

	@Override
	public void onGetCompleted(ProviderResult result) {
		providerResult = result;
		done = true;
	}

	@Override
	public void onDataChanged(T data) {
		this.data = data;
	}

	/** Runs the main looper until the answer is in, and hands back its data. */
	public T await() {
		TestSupport.waitFor(() -> done);
		return data;
	}

	/** A queue as the screens make it, with the config loaded from the server as the app starts. */
	public static RequestQueue configuredQueue() {
		RequestQueue queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
		Answer<ConfigManager> config = new Answer<ConfigManager>();
		ConfigManager.instance().loadConfig(RuntimeEnvironment.getApplication(), queue, config);
		config.await();
		return queue;
	}
}
