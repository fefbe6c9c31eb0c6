/*
 * SMBv1 header that can only be written: reading always throws, and writeTo emits one fixed header
 * with zeroed identifiers.
 */
package smb.v1;

import com.hierynomus.protocol.commons.buffer.Buffer;
import com.hierynomus.smb.SMBBuffer;
import com.hierynomus.smb.SMBHeader;

public class Smb1UnsupportedHandler implements SMBHeader
{
	@Override
	public void readFrom( Buffer sink )
	{
		throw new UnsupportedOperationException( "Receiving SMBv1 Messages not supported in SMBJ" );
	}

	public void writeTo( SMBBuffer sink )
	{
		// These four bytes are the signature that Smb1Protocol.canHandle matches.
		sink.putRawBytes( new byte[] {( byte ) 0xFF, 'S', 'M', 'B'} );   // Protocol
		sink.putByte( ( byte ) 0x72 );      // Command
		sink.putUInt32( 0 );   // Status
		sink.putByte( ( byte ) 0x18 );    // Flags
		sink.putUInt16( 0xC853 );    // Flags2
		sink.putUInt16( 0 ); // PIDHigh
		sink.putUInt64( 0 );  // SecurityFeatures
		// These two reserved bytes bring the header to 32 bytes in total.
		sink.putReserved2(); // pad
		sink.putUInt16( 0 ); // Tid
		sink.putUInt16( 0 ); // PidLow
		sink.putUInt16( 0 ); // Uid
		sink.putUInt16( 0 ); // Mid
	}
}
