/*
 * Base for outgoing packets that start with a fixed SMBv1 header. write casts the sink to
 * SMBBuffer, writes the header held in this.header, then lets the subclass append its body in
 * process.
 */
package smb.v1;

import com.hierynomus.protocol.commons.buffer.Buffer;
import com.hierynomus.smb.SMBBuffer;
import com.hierynomus.smb.SMBPacket;

public abstract class Smb1AbstractHandler extends SMBPacket
{
	protected Smb1AbstractHandler()
	{
		super( new Smb1UnsupportedHandler() );
	}


	@Override
	public void write( Buffer sink )
	{
		// A sink that is not an SMBBuffer fails here with ClassCastException.
		handle( ( SMBBuffer ) sink );
	}


	final public void handle( SMBBuffer sink )
	{
		// The header must be written before process runs, so the body lands after it in the
		// buffer.
		Smb1UnsupportedHandler holder = ( Smb1UnsupportedHandler ) this.header;
		holder.writeTo( sink );
		process( sink );
	}


	protected abstract void process( SMBBuffer sink );
}
