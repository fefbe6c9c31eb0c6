package app.viewer.util;

import kotlin.jvm.internal.Intrinsics;
/**
 * Returns a string whose lexicographical order is in
 * between the lexicographical orders of [lower] and [upper], where
 * lower and upper are strings composed only of lower case ASCII
 * characters. An empty string represents +- infinity,
 * depending on whether it is used for [lower] or [upper]
 * respectively.
 */
public abstract class StringMidpointKt {

    /**
     * Examples: ("a","c") gives "b"; (null,null) gives "n", halfway between '`' (96) and '{'
     * (123), rounded up; ("a","b") gives "an". Lower should sort before upper.
     */
    public static final String midpoint(String lower, String upper) {
        if (lower == null) {
            lower = "";
        }
        if (upper == null) {
            upper = "";
        }
        int i = 0;
        while (true) {
            // '`' and '{' are the characters just before 'a' and just after 'z'
            char lowerChar;
            if (i < lower.length()) {
                lowerChar = lower.charAt(i);
            } else {
                lowerChar = '`';
            }
            int length = upper.length();
            char upperBound = '{';
            char upperChar;
            if (i < length) {
                upperChar = upper.charAt(i);
            } else {
                upperChar = '{';
            }
            int next = i + 1;
            if (lowerChar != upperChar) {
                String prefix = lower.substring(0, i);
                Intrinsics.checkNotNullExpressionValue(prefix, "substring(...)");
                // Copies upper's leading 'a's. A 'b' becomes 'a' followed by a full-range
                // midpoint, e.g. ("","ab") gives "aan".
                if (lowerChar == '`') {
                    while (upperChar == 'a') {
                        if (next < upper.length()) {
                            upperChar = upper.charAt(next);
                            next++;
                        } else {
                            upperChar = '{';
                        }
                        prefix = prefix + "a";
                    }
                    if (upperChar == 'b') {
                        prefix = prefix + "a";
                    } else {
                        upperBound = upperChar;
                    }
                } else if (lowerChar + 1 == upperChar) {
                    prefix = prefix + (char) lowerChar;
                    if (next < lower.length()) {
                        i += 2;
                        lowerChar = lower.charAt(next);
                        next = i;
                    } else {
                        lowerChar = '`';
                    }
                    while (lowerChar == 'z') {
                        prefix = prefix + "z";
                        if (next < lower.length()) {
                            lowerChar = lower.charAt(next);
                            next++;
                            continue;
                        }
                        lowerChar = '`';
                    }
                } else {
                    upperBound = upperChar;
                }
                // Rounding up keeps the last char above lowerChar; for lowercase input it is never
                // 'a'.
                return prefix + (char) (int) Math.ceil((lowerChar + upperBound) / 2.0);
            }
            i = next;
        }
    }
}
