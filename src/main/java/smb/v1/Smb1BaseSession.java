/*
 * Abstract packet-data base whose constructor passes null for both SMBPacketData arguments.
 */
package smb.v1;

import com.hierynomus.protocol.commons.buffer.Buffer;
import com.hierynomus.smb.SMBPacketData;

public abstract class Smb1BaseSession extends SMBPacketData
{
	protected Smb1BaseSession() throws Buffer.BufferException
	{
		super( null, ( byte[] ) null );
	}

}
