/*
 * An IOException subtype, plus a shared mapper, WRAPPER, that turns any Throwable into a
 * ClientIoException.
 */
package api.transport;

import concurrent.future.ExceptionMapper;

import java.io.IOException;

public class ClientIoException extends IOException {

	public static final ExceptionMapper WRAPPER = new ExceptionMapper() {
		
		@Override
		public ClientIoException mapException(Throwable input) {
			// An existing instance is returned as is, so mapping twice never nests one inside
			// another as its cause.
			if(input instanceof ClientIoException) {
				return (ClientIoException) input;
			}
			
			return new ClientIoException(input);
		}
		
	};

	public ClientIoException(Throwable cause) {
		super(cause);
	}

	public ClientIoException(String message) {
		super(message);
	}

	public ClientIoException(String message, Throwable cause) {
		super(message, cause);
	}

}
