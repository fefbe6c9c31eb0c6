/*
 * Two guard helpers: checkState throws IllegalStateException when the flag is false, and
 * checkEquals throws IllegalArgumentException unless Arrays.equals holds, so two null arrays pass.
 */
package app.support;

import java.util.Arrays;

public abstract class Preconditions {
    public static void checkState(boolean expression, String errorMessage) {
        if (!expression) {
            throw new IllegalStateException(errorMessage);
        }
    }
    
    public static void checkEquals(byte[] actual, byte[] expected, String errorMessage) {
        if (!Arrays.equals(actual, expected)) {
            throw new IllegalArgumentException(errorMessage);
        }
    }
}
