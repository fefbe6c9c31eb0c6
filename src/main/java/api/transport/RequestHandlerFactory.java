package api.transport;

import app.callback.ResultListener;
import com.hierynomus.protocol.commons.buffer.Buffer;

/**
 * Creates a Buffer handler that reports to the given listener.
 */
public interface RequestHandlerFactory {

	public Buffer createHandler(ResultListener listener);

}
