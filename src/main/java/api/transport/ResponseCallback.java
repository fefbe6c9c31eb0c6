/*
 * Receives either a parsed response packet or the failure that prevented one.
 */
package api.transport;

import com.hierynomus.protocol.PacketData;

public interface ResponseCallback {

	public void onResponse(PacketData response) throws ClientIoException;

	public void onFailure(Throwable e);

}
