package onedrive.api;

import java.util.TimeZone;

import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public abstract class Utils {

	/**
	 * Shared charset for decoding responses and encoding URL parts.
	 */
	static final Charset UTF_8 = Charset.forName("UTF-8");

	/**
	 * Throws IllegalArgumentException carrying the parameter name, not NullPointerException.
	 */
	static void checkNotNull(Object paramValue, String paramName) {
		if (paramValue == null) {
			throw new IllegalArgumentException(paramName);
		}
	}

	/**
	 * Parses an ISO 8601 date in GMT and returns the
	 * number of milliseconds since January 1, 1970.
	 * 
	 * @param datetime
	 *            An ISO 8601-formatted date.
	 * @return The number of milliseconds since January 1, 1970.
	 * @throws OneDriveException
	 *             if the date cannot be parsed.
	 */
	public static long parseDateTime(String datetime) throws OneDriveException {
		Utils.checkNotNull(datetime, "datetime");
		try {
			// A new SimpleDateFormat is made on every call because instances are not thread-safe.
			// parse stops after the seconds field, so trailing text is ignored:
			// "2015-03-04T10:20:30.123Z" yields 10:20:30 GMT, with the milliseconds dropped.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			df.setTimeZone(TimeZone.getTimeZone("GMT"));
			return df.parse(datetime).getTime();
		} catch (ParseException e) {
			throw new OneDriveException(e);
		}
	}
}
