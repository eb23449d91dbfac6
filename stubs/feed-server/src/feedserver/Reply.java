/*
 * Holds status, content type and body; the factories encode text as UTF-8 and type files by their
 * name's extension, else octet-stream.
 */
package feedserver;

import java.nio.charset.StandardCharsets;

/** One answer of the feed server stand-in: status code, content type and body. */
final class Reply {
	final int code;
	final String type;
	final byte[] body;

	Reply(int code, String type, byte[] body) {
		this.code = code;
		this.type = type;
		this.body = body;
	}

	static Reply json(String json) {
		return new Reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	static Reply text(String text, String type) {
		return new Reply(200, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	static Reply notFound() {
		return new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
	}

	/** A file under files/ (or one the app uploaded), typed by its extension. */
	static Reply file(Store store, String name) {
		byte[] b = store.file(name);
		return b == null ? notFound() : new Reply(200, typeOf(name), b);
	}

	static String typeOf(String name) {
		String n = name.toLowerCase();
		if (n.endsWith(".png"))
			return "image/png";
		if (n.endsWith(".jpg") || n.endsWith(".jpeg"))
			return "image/jpeg";
		if (n.endsWith(".gif"))
			return "image/gif";
		if (n.endsWith(".mp3"))
			return "audio/mpeg";
		if (n.endsWith(".mp4"))
			return "video/mp4";
		if (n.endsWith(".html") || n.endsWith(".htm"))
			return "text/html; charset=utf-8";
		if (n.endsWith(".json"))
			return "application/json; charset=utf-8";
		return "application/octet-stream";
	}
}
