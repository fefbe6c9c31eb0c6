package smb.v1;

public abstract class Smb1BaseSession extends b2.d_2
{
	protected Smb1BaseSession()
	{
		// Every subclass passes null for both superclass constructor arguments.
		super( null, null );
	}

}
