package oauth;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Percent-encoding of URL components and ids: every byte but the unreserved characters
 * (A-Z, a-z, 0-9, '-', '.', '_', '~') is written as %XX, so ':' and '/' are escaped too. A null
 * charset means UTF-8.
 */
public final class UrlEncoder {

	private UrlEncoder() {
	}

	public static String encode(String text, Charset charset) {
		StringBuilder sb = new StringBuilder();
		for (byte b : text.getBytes(charset == null ? StandardCharsets.UTF_8 : charset)) {
			int c = b & 0xFF;
			if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
					|| c == '-' || c == '.' || c == '_' || c == '~') {
				sb.append((char) c);
			} else {
				sb.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
						.append(Character.toUpperCase(Character.forDigit(c & 15, 16)));
			}
		}
		return sb.toString();
	}

	/**
	 * Undoes encode; a '%' not followed by two hex digits throws IllegalArgumentException.
	 */
	public static String decode(String text, Charset charset) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '%') {
				if (i + 2 >= text.length()) {
					throw new IllegalArgumentException("incomplete escape");
				}
				int high = Character.digit(text.charAt(i + 1), 16);
				int low = Character.digit(text.charAt(i + 2), 16);
				if (high < 0 || low < 0) {
					throw new IllegalArgumentException("invalid escape");
				}
				bytes.write(high << 4 | low);
				i += 2;
			} else {
				bytes.write(c); // encode leaves only ASCII characters unescaped
			}
		}
		return new String(bytes.toByteArray(), charset == null ? StandardCharsets.UTF_8 : charset);
	}

	public static String encodeUrl(String text, Charset charset) {
		return encode(text, charset);
	}

	public static String decodeUrl(String text, Charset charset) {
		return decode(text, charset);
	}
}
