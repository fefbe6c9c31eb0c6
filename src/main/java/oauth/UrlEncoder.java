package oauth;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Percent-encoding of URL parts: every character but the unreserved ones (A-Z, a-z, 0-9, "-", ".",
 * "_", "~") becomes %XX of its bytes, ':' and '/' included, and a space is "%20", never "+". Ids
 * built from several encoded parts joined by ':' can thus be split on ':' again. A null charset
 * means UTF-8.
 */
public final class UrlEncoder {
	private UrlEncoder() {
	}

	public static String encode(String value, Charset charset) {
		byte[] bytes = value.getBytes(charset != null ? charset : StandardCharsets.UTF_8);
		StringBuilder builder = new StringBuilder(bytes.length);
		for (byte b : bytes) {
			int c = b & 0xFF;
			if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
					|| c == '-' || c == '.' || c == '_' || c == '~') {
				builder.append((char) c);
			} else {
				builder.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
						.append(Character.toUpperCase(Character.forDigit(c & 0xF, 16)));
			}
		}
		return builder.toString();
	}

	/**
	 * Reverses encode. A '%' not followed by two hex digits throws IllegalArgumentException; '+' is
	 * kept as it is.
	 */
	public static String decode(String value, Charset charset) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '%') {
				int hi = i + 2 < value.length() ? Character.digit(value.charAt(i + 1), 16) : -1;
				int lo = hi != -1 ? Character.digit(value.charAt(i + 2), 16) : -1;
				if (lo == -1) {
					throw new IllegalArgumentException("invalid percent-encoding: " + value);
				}
				bytes.write(hi << 4 | lo);
				i += 2;
			} else {
				byte[] raw = String.valueOf(c).getBytes(charset != null ? charset : StandardCharsets.UTF_8);
				bytes.write(raw, 0, raw.length);
			}
		}
		return new String(bytes.toByteArray(), charset != null ? charset : StandardCharsets.UTF_8);
	}
}
