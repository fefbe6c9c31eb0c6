package api.transport;

import app.callback.HttpResponse;

/**
 * onResponse may itself throw ClientIoException, while onFailure accepts any Throwable.
 */
public interface ResponseCallback {

	public void onResponse(HttpResponse response) throws ClientIoException;

	public void onFailure(Throwable e);

}
