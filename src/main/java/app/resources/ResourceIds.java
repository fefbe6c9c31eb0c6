/*
 * Holds one integer, styleId, assigned in a static initializer, so it is not a compile-time
 * constant.
 */
package app.resources;

public abstract class ResourceIds {
    public static final int styleId;

    static {
        styleId = 2131296478;
    }
}
