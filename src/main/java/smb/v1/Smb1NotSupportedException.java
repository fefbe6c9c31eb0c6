package smb.v1;

/**
 * Raised by Smb1Protocol for any SMBv1 reply; the message is fixed.
 */
public class Smb1NotSupportedException extends W1.e_2
{
	public Smb1NotSupportedException()
	{
		super( "SMBv1 is not supported by SMBJ" );
	}
}
