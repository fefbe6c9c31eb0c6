package api.transport;

import com.hierynomus.protocol.PacketData;
import com.hierynomus.protocol.commons.buffer.Buffer;

import java.io.IOException;

/**
 * Converts raw response bytes into a PacketData and reports whether given bytes are valid.
 */
public interface ResponseCodec {

	public PacketData parseResponse(byte[] responseBytes) throws Buffer.BufferException, IOException;

	public boolean isValid(byte[] responseBytes);
	
}
