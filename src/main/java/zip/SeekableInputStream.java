/*
 * Abstract InputStream base, extended by the byte-array stream.
 */
package zip;

import java.io.InputStream;

public abstract class SeekableInputStream extends InputStream {
}
