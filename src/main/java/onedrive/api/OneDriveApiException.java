/*
 * Exception for an error returned by the OneDrive service. It carries the error's code, its
 * message and an optional chain of inner errors as ErrorDetails.
 */
package onedrive.api;

import org.json.JSONException;
import org.json.JSONObject;

public class OneDriveApiException extends OneDriveException {

	public static class ErrorDetails {

		private ErrorDetails innerError;

		private String code;

		private String message;

		public ErrorDetails(String ilCode, String ilMessage, ErrorDetails ilInnerError) {

			// Null code or message is rejected with an IllegalArgumentException named after the
			// field.
			Utils.checkNotNull(ilCode, "code");
			Utils.checkNotNull(ilMessage, "message");

			this.code = ilCode;
			this.message = ilMessage;
			this.innerError = ilInnerError;
		}

		/**
		 * Parses recursively: each nested innererror object becomes the next inner ErrorDetails,
		 * so an error with one innererror yields a chain of two. A missing code or message makes
		 * getString throw, and that is wrapped in OneDriveException.
		 */
		static ErrorDetails fromJson(JSONObject obj) throws OneDriveException {
			try {
				String code = obj.getString("code");
				String message = obj.getString("message");
				ErrorDetails innerError = null;
				if (obj.has("innererror")) {
					innerError = fromJson(obj.getJSONObject("innererror"));
				}

				return new ErrorDetails(code, message, innerError);
			} catch (JSONException e) {
				throw new OneDriveException(e);
			}
		}
	}

	private ErrorDetails error;

	public OneDriveApiException(ErrorDetails ilError) {
		super();
		this.error = ilError;
	}
}
