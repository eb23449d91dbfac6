/*
 * Returns bytes between the first part's blank header line and the next boundary; null if any
 * marker is missing.
 */
package feedserver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Reads the first file part of a multipart/form-data body (as commons-httpclient sends it). */
final class Multipart {

	static byte[] firstFile(String contentType, byte[] body) {
		if (contentType == null || !contentType.contains("boundary="))
			return null;
		String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").trim();
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delim, 0);
		if (start < 0)
			return null;
		byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int data = indexOf(body, headEnd, start);
		if (data < 0)
			return null;
		data += headEnd.length;
		int end = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), data);
		if (end < 0)
			return null;
		return Arrays.copyOfRange(body, data, end);
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j])
					continue outer;
			}
			return i;
		}
		return -1;
	}
}
