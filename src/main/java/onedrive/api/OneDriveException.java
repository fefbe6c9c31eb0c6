/*
 * Checked exception for client failures, optionally wrapping the underlying cause.
 */
package onedrive.api;

public class OneDriveException extends Exception {

	public OneDriveException() {
		super();
	}

	public OneDriveException(Throwable cause) {
		super(cause);
	}

}
