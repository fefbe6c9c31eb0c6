/*
 * Argument checks and a UTF-8 charset shared by the range-header classes in this package.
 */
package http.range;

import java.nio.charset.Charset;

abstract class Preconditions {
    static final Charset UTF8 = Charset.forName("UTF-8");

    static void checkNotNull(Object reference, String paramName) {
        if (reference == null) {
            throw new NullPointerException(paramName);
        }
    }

}
