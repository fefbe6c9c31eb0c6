/*
 * Contract for a connection: open it to a socket address, send with a result listener, query
 * whether it is connected, and close it.
 */
package api.transport;

import app.callback.ResultListener;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;

public interface Connection {

	void send(ResultListener callback);
	
	boolean isConnected();

	void connect(InetSocketAddress isa) throws UnknownHostException;

	void close() throws IOException;

}
