package smb.v1;

public class Smb1UnsupportedHandler implements b2.b_2
{
	@Override
	public void a( T1.a_2 sink )
	{
		// Inbound SMBv1 messages are never parsed; any receive through this handler throws.
		throw new UnsupportedOperationException( "Receiving SMBv1 Messages not supported in SMBJ" );
	}

	/**
	 * Writes one fixed header, and every id field in it is zero.
	 */
	public void writeHeader( b2.a_2 sink )
	{
		sink.n( new byte[] {( byte ) 0xFF, 'S', 'M', 'B'} );   // Protocol
		sink.i( ( byte ) 0x72 );      // Command
		sink.t( 0 );   // Status
		sink.i( ( byte ) 0x18 );    // Flags
		sink.r( 0xC853 );    // Flags2
		sink.r( 0 ); // PIDHigh
		sink.v( 0 );  // SecurityFeatures
		sink.W(); // pad
		sink.r( 0 ); // Tid
		sink.r( 0 ); // PidLow
		sink.r( 0 ); // Uid
		sink.r( 0 ); // Mid
	}
}
