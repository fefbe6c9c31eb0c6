/*
 * Single-method callback contract whose implementer performs a refresh when invoked.
 */
package app.ui2;

public interface SliderCallback {
    void onRefresh();
}
