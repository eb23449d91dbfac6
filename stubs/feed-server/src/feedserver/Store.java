package feedserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The feed server stand-in's data: every {@code data/NAME.json} file read once at start (a person
 * edits those files), then kept in memory, where what the app sends is added while the server runs.
 * Files are served from {@code files/}, and files the app uploads are kept in memory beside them.
 */
final class Store {

	private final File filesDir;
	private final Map<String, JsonElement> data = new HashMap<String, JsonElement>();
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
	private int lastId;

	Store(File dataDir, File filesDir) throws IOException {
		this.filesDir = filesDir;
		File[] fs = dataDir.listFiles((d, n) -> n.endsWith(".json"));
		if (fs == null)
			throw new IOException("no data folder " + dataDir);
		for (File f : fs) {
			String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
			String name = f.getName().substring(0, f.getName().length() - 5);
			try {
				data.put(name, JsonParser.parseString(text));
			} catch (RuntimeException e) {
				throw new IOException("bad JSON in " + f + ": " + e.getMessage(), e);
			}
		}
		lastId = maxId(data.values(), 1000);
	}

	/** A data file holding a list (data/NAME.json is [...]). */
	synchronized JsonArray list(String name) {
		JsonElement e = data.get(name);
		if (e == null) {
			e = new JsonArray();
			data.put(name, e);
		}
		return e.getAsJsonArray();
	}

	/** A data file holding one object (data/NAME.json is {...}). */
	synchronized JsonObject object(String name) {
		JsonElement e = data.get(name);
		if (e == null) {
			e = new JsonObject();
			data.put(name, e);
		}
		return e.getAsJsonObject();
	}

	/** The object with this "id" in list NAME, or null. */
	synchronized JsonObject find(String name, String id) {
		return find(list(name), "id", id);
	}

	static JsonObject find(JsonArray a, String key, String value) {
		if (value == null)
			return null;
		for (JsonElement e : a) {
			if (e.isJsonObject() && value.equals(str(e.getAsJsonObject(), key)))
				return e.getAsJsonObject();
		}
		return null;
	}

	/** A new numeric id, above every numeric id in the data. */
	synchronized String newId() {
		return String.valueOf(++lastId);
	}

	/** The config: data/config.json maps each URL id to a path on this server (or a whole URL). */
	synchronized String config(String base) {
		JsonArray out = new JsonArray();
		for (Map.Entry<String, JsonElement> e : object("config").entrySet()) {
			String url = e.getValue().getAsString();
			JsonObject o = new JsonObject();
			o.addProperty("id", e.getKey());
			o.addProperty("url", url.startsWith("/") ? base + url : url);
			out.add(o);
		}
		return out.toString();
	}

	/** An uploaded file by name, else files/PATH; null if neither. */
	byte[] file(String path) {
		String name = path.substring(path.lastIndexOf('/') + 1);
		byte[] b = uploads.get(name);
		if (b != null)
			return b;
		File f = new File(filesDir, path);
		try {
			if (f.getCanonicalPath().startsWith(filesDir.getCanonicalPath()) && f.isFile())
				return Files.readAllBytes(f.toPath());
		} catch (IOException e) {
			// not there
		}
		return null;
	}

	void putFile(String name, byte[] b) {
		uploads.put(name, b);
	}

	// ---- JSON helpers

	static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static int num(JsonObject o, String key) {
		try {
			String s = str(o, key);
			return s == null || s.isEmpty() ? 0 : (int) Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static JsonArray array(JsonObject o, String key) {
		JsonElement e = o.get(key);
		if (e == null || !e.isJsonArray()) {
			e = new JsonArray();
			o.add(key, e);
		}
		return e.getAsJsonArray();
	}

	private static int maxId(Iterable<JsonElement> es, int max) {
		for (JsonElement e : es) {
			if (e.isJsonArray()) {
				max = maxId(e.getAsJsonArray(), max);
			} else if (e.isJsonObject()) {
				String id = str(e.getAsJsonObject(), "id");
				if (id != null && id.matches("\\d{1,9}"))
					max = Math.max(max, Integer.parseInt(id));
				max = maxId(e.getAsJsonObject().entrySet().stream().map(Map.Entry::getValue)::iterator, max);
			}
		}
		return max;
	}
}
