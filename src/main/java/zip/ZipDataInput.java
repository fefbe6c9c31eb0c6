/*
 * Read operations the header parsers use; parsers call a stream directly when it implements this
 * interface.
 */
package zip;

import java.io.IOException;

public interface ZipDataInput {

    long readUnsignedInt() throws IOException;

    long readUnsignedLong() throws IOException;

    int readInt() throws IOException;

    void readFully(byte[] buffer) throws IOException;

    short readUnsignedByte() throws IOException;

    int readUnsignedShort() throws IOException;
}
