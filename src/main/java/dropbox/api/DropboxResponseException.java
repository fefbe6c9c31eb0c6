package dropbox.api;

/**
 * Indicates that the Dropbox server returned an error response.
 */
public class DropboxResponseException extends DropboxException {
    private final int statusCode;
    private final String payload;

    /**
     * Constructs an instance.
     *
     * @param statusCode the HTTP status code
     * @param payload the response content, which can be {@code null}
     */
    public DropboxResponseException(int statusCode, String payload) {
        // statusCode comes from the HTTP response. payload is null when the error body was missing
        // or was neither JSON nor plain text.
        this.statusCode = statusCode;
        this.payload = payload;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Overridden because no message reaches the superclass, so the default form would show
        // only the class name.
        return "DropboxResponseException{" +
                "statusCode=" + statusCode +
                ", payload='" + payload + '\'' +
                '}';
    }
}
