/*
 * Keeps a map from address id to address, filled either from a JSON array fetched over the network
 * or from the copy of that array saved in app-private storage. getUrlById and hasConfig fall back
 * to the saved file while the map is empty. loadConfig replaces the map and rewrites the file only
 * when a response yields a map. Fetched and saved text both pass through toMap, so they follow the
 * same rules.
 */
package com.welravio.app.digitalcity.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetDataResult;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 系统配置：从Constants.CONFIG_FEED_URL取得的JSON列表，每项为{"id": 地址id, "url": 地址}。
 * 取得后保存在文件Constants.CONFIG_SAVE_FILENAME中，下次启动时取不到也可沿用。
 */
public class ConfigManager {

	private static ConfigManager instance;
	/**
	 * Null until a load or the saved file yields a map. Once set, it is only replaced and never
	 * cleared, so later reads don't touch the file.
	 */
	private Map<String, String> mUrls;

	public static synchronized ConfigManager instance() {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}

	private ConfigManager() {

	}

	/**
	 * 地址id对应的地址；没有配置或没有这个id时为null
	 */
	public String getUrlById(String id) {
		// If the saved file is missing or can't be parsed, mUrls stays null and the next call
		// reads the file again.
		if (mUrls == null) {
			mUrls = parse(readSaved(MyApplication.getInstance()));
		}
		return mUrls == null ? null : mUrls.get(id);
	}

	/**
	 * 是否持有配置（刚取得的或以前保存的）
	 */
	public boolean hasConfig(Context context) {
		if (mUrls == null) {
			mUrls = parse(readSaved(context));
		}
		return mUrls != null;
	}

	/**
	 * 从服务器取配置，成功后替换当前配置并保存；结果在主线程交给listener
	 */
	public void loadConfig(final Context context, RequestQueue queue,
			final GetDataListener<ConfigManager> listener) {
		GsonRequest<JsonArray> request = new GsonRequest<JsonArray>(Request.Method.GET,
				Constants.CONFIG_FEED_URL, JsonArray.class, new Response.Listener<JsonArray>() {
					@Override
					public void onResponse(JsonArray response) {
						// An empty array gives null and is reported as no_data. An array whose
						// entries all lack id or url gives an empty map and still counts as
						// success.
						Map<String, String> urls = toMap(response);
						if (urls == null) {
							listener.onGetCompleted(new GetDataResult(GetDataResult.FAILURE, "no_data"), null);
						} else {
							// The in-memory map is swapped before saving, so a failed write loses
							// only the copy for the next start, not the current config.
							mUrls = urls;
							save(context, response.toString());
							listener.onGetCompleted(new GetDataResult(GetDataResult.SUCCESS), ConfigManager.this);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						MyLog.e("load config error " + error);
						listener.onGetCompleted(new GetDataResult(GetDataResult.FAILURE, "net_error"), null);
					}
				});
		// onGetStarted runs synchronously before the request is queued, so the listener sees it
		// before any completion.
		listener.onGetStarted();
		queue.add(request);
	}

	private static Map<String, String> parse(String text) {
		if (text == null) {
			return null;
		}
		try {
			return toMap(JsonParser.parseString(text).getAsJsonArray());
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * A non-object element makes getAsJsonObject throw, which parse turns into null. Duplicate ids
	 * keep the last url: [{"id":"a","url":"u1"},{"id":"a","url":"u2"},{"id":"b"}] gives {a=u2}.
	 */
	private static Map<String, String> toMap(JsonArray array) {
		if (array == null || array.size() == 0) {
			return null;
		}
		Map<String, String> urls = new HashMap<String, String>();
		for (JsonElement e : array) {
			JsonObject o = e.getAsJsonObject();
			if (o.has("id") && o.has("url")) {
				urls.put(o.get("id").getAsString(), o.get("url").getAsString());
			}
		}
		return urls;
	}

	private static String readSaved(Context context) {
		FileInputStream in = null;
		try {
			in = context.openFileInput(Constants.CONFIG_SAVE_FILENAME);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// The bytes are collected whole and decoded once at the end, so a multi-byte UTF-8
			// character split across two reads still decodes correctly. A missing file raises an
			// IOException and gives null.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private static void save(Context context, String text) {
		FileOutputStream out = null;
		try {
			// MODE_PRIVATE replaces any earlier file content.
			out = context.openFileOutput(Constants.CONFIG_SAVE_FILENAME, Context.MODE_PRIVATE);
			out.write(text.getBytes("UTF-8"));
		} catch (IOException e) {
			MyLog.e("save config error " + e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
