/*
 * Supplies sockets that go through a fixed Proxy and connect with a fixed timeout, for code that
 * takes a SocketFactory. Each connecting createSocket overload wraps its host and port, plus an
 * optional local address, into InetSocketAddress values for connectSocket, which binds, connects
 * and returns the connected socket. The no-argument overload returns an unconnected socket for the
 * caller to connect.
 */
package socket;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;

import javax.net.SocketFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Socket factory which creates sockets through the given proxy and connects
 * them with the given timeout.
 */
public class ProxySocketFactory extends SocketFactory {
	private static final Logger log = LoggerFactory.getLogger(ProxySocketFactory.class);
	private Proxy proxy;
	private int timeout;

	public ProxySocketFactory() {
		// Defaults to a direct connection and a 5000 ms connect timeout.
		this(Proxy.NO_PROXY, 5000);
	}

	/**
	 * A given local address is bound before connecting so the connection leaves from it; on a bind
	 * or connect failure the socket is closed before the exception is rethrown.
	 */
	private Socket connectSocket(InetSocketAddress address, InetSocketAddress localaddress) throws IOException {
		Socket socket = new Socket(proxy);
		try {
			if (localaddress != null) {
				socket.bind(localaddress);
			}
			log.debug("Connecting to {}", address);
			// The timeout is in milliseconds; zero means waiting without limit, as Socket.connect
			// defines.
			socket.connect(address, timeout);
		} catch (IOException e) {
			socket.close();
			throw e;
		}
		return socket;
	}

	@Override
	public Socket createSocket() {
		// Unconnected and unbound, so the factory's timeout does not apply; the caller chooses how
		// to connect.
		return new Socket(proxy);
	}

	public ProxySocketFactory(Proxy proxy, int timeout) {
		this.proxy = proxy;
		this.timeout = timeout;
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		// InetSocketAddress tries to resolve the host name locally when it is built.
		return connectSocket(new InetSocketAddress(host, port), null);
	}
	
	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		// A localPort of 0 lets the system pick the local port.
		return connectSocket(new InetSocketAddress(host, port), new InetSocketAddress(localHost, localPort));
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return connectSocket(new InetSocketAddress(host, port), null);
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localaddress, int localPort) throws IOException {
		return connectSocket(new InetSocketAddress(address, port), new InetSocketAddress(localaddress, localPort));
	}
}
