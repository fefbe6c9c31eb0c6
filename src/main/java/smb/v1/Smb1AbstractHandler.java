package smb.v1;

public abstract class Smb1AbstractHandler extends b2.c_2
{
	protected Smb1AbstractHandler()
	{
		super( new Smb1UnsupportedHandler() );
	}


	@Override
	public void a( T1.a_2 sink )
	{
		handle( ( b2.a_2 ) sink );
	}


	/**
	 * Final so the fixed header is always written before the subclass body.
	 */
	final public void handle( b2.a_2 sink )
	{
		Smb1UnsupportedHandler holder = ( Smb1UnsupportedHandler ) this.a_5;
		holder.writeHeader( sink );
		process( sink );
	}


	protected abstract void process( b2.a_2 sink );
}
