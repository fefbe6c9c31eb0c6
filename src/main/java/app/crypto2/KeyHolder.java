/*
 * Holds raw key bytes behind a getter and a setter.
 */
package app.crypto2;

public interface KeyHolder {
    byte[] getKey();
    void setKey(byte[] key);
}
