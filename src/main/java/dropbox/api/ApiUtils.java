package dropbox.api;

import java.util.TimeZone;

import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Common utilities for the Dropbox API.
 */
public abstract class ApiUtils {
    static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Throws an {@link IllegalArgumentException} if the specified object is {@code null}.
     *
     * @param o the object
     * @param paramName the name of the argument, for use in debugging.
     * @throws IllegalArgumentException if {@code o} is null
     */
    static void checkNotNull(Object o, String paramName) {
        // Throws IllegalArgumentException rather than NullPointerException for the named argument.
        if (o == null) {
            throw new IllegalArgumentException(paramName);
        }
    }

    /**
     * Parses a UTC date and time.
     *
     * @param isoDate the UTC date and time in ISO-8601 extended format
     * @return the epoch millis representing this date
     */
    public static long parseDate(String isoDate) throws DropboxException {
        try {
            // A new format is created on every call because SimpleDateFormat is not thread-safe.
            // The pattern takes a literal Z and no fractional seconds, as in
            // "2015-05-12T15:50:38Z". Other forms fail with a ParseException wrapped in
            // DropboxException.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            // The literal Z carries no zone information, so GMT is set to read the text as UTC.
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            return format.parse(isoDate).getTime();
        }
        catch (ParseException e) {
            throw new DropboxException(e);
        }
    }
}
