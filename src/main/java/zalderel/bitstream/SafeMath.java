/*
 * Adds an int and a long within int range; for example, val2 = 3_000_000_000L fails toIntExact,
 * and either failure becomes an IllegalArgumentException.
 */
package zalderel.bitstream;

/**
 * Safe math methods.
 */
public abstract class SafeMath {

    public static int addExact(final int val, final long val2) {
        try {
            return Math.addExact(val, Math.toIntExact(val2));
        } catch (final ArithmeticException e) {
            throw new IllegalArgumentException("Argument too large or result overflows", e);
        }
    }

}
