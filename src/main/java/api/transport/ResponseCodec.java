package api.transport;

import app.callback.HttpResponse;
import app.sink.ByteSinkBase;

import java.io.IOException;

/**
 * Converts raw response bytes into an HttpResponse and reports whether given bytes are valid.
 */
public interface ResponseCodec {

	public HttpResponse parseResponse(byte[] responseBytes) throws ByteSinkBase.ResponseException, IOException;

	public boolean isValid(byte[] responseBytes);
	
}
