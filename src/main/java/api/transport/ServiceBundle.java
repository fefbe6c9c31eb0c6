/*
 * Groups a handler factory, a response callback and a response codec so they travel together. The
 * fields are final and set once by the constructor, and each getter returns one of them.
 */
package api.transport;

public class ServiceBundle {
	private final RequestHandlerFactory factory;

	private final ResponseCallback listener;

	private final ResponseCodec codec;

	public ServiceBundle(RequestHandlerFactory factory, ResponseCallback listener, ResponseCodec codec) {
		this.factory = factory;
		this.listener = listener;
		this.codec = codec;
	}

	public ResponseCodec getCodec() {
		return codec;
	}

	public ResponseCallback getListener() {
		return listener;
	}

	public RequestHandlerFactory getFactory() {
		return factory;
	}

}
