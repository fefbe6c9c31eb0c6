/*
 * Packet factory that recognises SMBv1 responses by their first four bytes and rejects every one
 * it is asked to read by throwing Smb1NotSupportedException.
 */
package smb.v1;

import com.hierynomus.protocol.PacketData;
import com.hierynomus.protocol.transport.PacketFactory;

public class Smb1Protocol implements PacketFactory
{
	@Override
	public PacketData read( byte[] response ) throws Smb1NotSupportedException
	{
		// rejectUnsupported always throws, so this method never returns normally.
		rejectUnsupported( response );
		return null;
	}


	@Override
	public boolean canHandle( byte[] response )
	{
		// Input shorter than four bytes throws ArrayIndexOutOfBoundsException instead of returning
		// false.
		return (response[ 0 ] == ( byte ) 0xFF) &&
				(response[ 1 ] == 'S') &&
				(response[ 2 ] == 'M') &&
				(response[ 3 ] == 'B');
	}


	public Smb1BaseSession rejectUnsupported( byte[] src ) throws Smb1NotSupportedException
	{
		throw new Smb1NotSupportedException();
	}
}
