/*
 * Gives a byte array equality, hashing and text based on its contents, so two wrappers holding the
 * same bytes compare and hash alike.
 */
package app.folder

import java.util.Arrays

class ByteArrayWrapper(
    val bytes : ByteArray
) {
    override fun equals(other: Any?): Boolean
    {
        if (this === other) return true
        // The exact class must match, so a subclass instance never equals a plain wrapper.
        if (javaClass != other?.javaClass) return false
        other as ByteArrayWrapper
        return bytes.contentEquals(other.bytes);
    }

    override fun hashCode(): Int = bytes.contentHashCode()

    override fun toString(): String {
        return "ByteArrayWrapper(bytes=${bytes.contentToString()})"
    }
}
