package buffer;

import bytes.ByteSinkBase;

/**
 * Serializes its data into the given sink. A ResponseException goes back to the caller, which then
 * stops serializing.
 */
public interface ByteWriter {
    void write(ByteSinkBase sink) throws ByteSinkBase.ResponseException;
}
