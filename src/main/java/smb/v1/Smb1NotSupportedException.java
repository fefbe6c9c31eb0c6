/*
 * Transport-level exception with a fixed message, thrown whenever an SMBv1 response is rejected.
 */
package smb.v1;

import com.hierynomus.protocol.transport.TransportException;

public class Smb1NotSupportedException extends TransportException
{
	public Smb1NotSupportedException()
	{
		super( "SMBv1 is not supported by SMBJ" );
	}
}
