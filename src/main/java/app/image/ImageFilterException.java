package app.image;

import v3.m_2;

/**
 * Checked, so every caller must catch it or declare it.
 */
public final class ImageFilterException extends Exception
{

	public ImageFilterException( String message )
	{
		super( message );
		m_2.f( message, "message" );
	}


	public ImageFilterException( String message, Throwable cause )
	{
		super( message, cause );
		m_2.f( message, "message" );
		m_2.f( cause, "cause" );
	}
}
