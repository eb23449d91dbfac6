package feedserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Map;

import static feedserver.Store.str;

/**
 * The addresses the app's code names outright, reached through the JVM's proxy setting: the
 * weather service (by district), the question list of the portal, and files on other hosts (the
 * picture hosts, the fixed address of the video screens, the splash picture), which are served
 * from {@code files/outside/HOST/PATH}.
 */
final class Outside {

	private final Store store;

	Outside(Store store) {
		this.store = store;
	}

	Reply answer(String host, String path, Map<String, String> query) {
		if (host.equals("www.weather.com.cn") && path.startsWith("/data/list3/city"))
			return weather(query.get("district"));
		if (host.equals("portal.example") && path.equals("/json/js_list.asp"))
			return Reply.json(questionList());
		return Reply.file(store, "outside/" + host + path);
	}

	/** Weather of one district: {"data":{"district","items":[WeatherItem...]}}, dated from today. */
	private Reply weather(String district) {
		synchronized (store) {
			// the app asks by the bare name ("阜南" for 阜南县): try it as given, then with each suffix
			JsonObject districts = store.object("weather").getAsJsonObject("districts");
			JsonElement d = null;
			for (String suffix : new String[] { "", "县", "市", "区", "镇" }) {
				if (d == null && district != null)
					d = districts.get(district + suffix);
			}
			if (d == null)
				return Reply.notFound();
			JsonObject data = new JsonObject();
			data.addProperty("district", district);
			data.add("items", dated(d.getAsJsonObject().getAsJsonArray("items")));
			JsonObject o = new JsonObject();
			o.add("data", data);
			return Reply.json(o.toString());
		}
	}

	/** Forecast items with their date: today plus the item's day. */
	static JsonArray dated(JsonArray items) {
		JsonArray out = items.deepCopy();
		for (JsonElement e : out) {
			JsonObject o = e.getAsJsonObject();
			o.addProperty("date", LocalDate.now().plusDays(Store.num(o, "day")).toString());
		}
		return out;
	}

	/** The portal's plain list of questions: [{"id","title","dept","status"}], newest first. */
	private String questionList() {
		synchronized (store) {
			JsonArray out = new JsonArray();
			for (JsonElement e : store.list("items")) {
				JsonObject q = e.getAsJsonObject();
				if (!q.has("question"))
					continue;
				JsonObject d = store.find("items", str(q, "departmentId"));
				JsonObject o = new JsonObject();
				o.addProperty("id", str(q, "id"));
				o.addProperty("title", str(q, "title"));
				o.addProperty("dept", d == null ? "" : str(d, "title"));
				o.addProperty("status", "1".equals(str(q, "response_status")) ? "已回复" : "待回复");
				out.add(o);
			}
			return out.toString();
		}
	}
}
