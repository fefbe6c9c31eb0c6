package app.image;

import app.media.a_2;
import v3.m_2;

public abstract class TagAccessorsKt
{
	public static final Double optDouble( a_2 reader, String tag )
	{
		m_2.f( reader, "<this>" );
		m_2.f( tag, "tag" );
		// Returns null, not the 0.0 fallback, when reader.D(tag) is false.
		return reader.D( tag ) ? Double.valueOf( reader.h( tag, 0.0d ) ) : null;
	}


	public static final Integer optInteger( a_2 reader, String tag )
	{
		m_2.f( reader, "<this>" );
		m_2.f( tag, "tag" );
		// Same rule as optDouble, with 0 as the fallback.
		return reader.D( tag ) ? Integer.valueOf( reader.i( tag, 0 ) ) : null;
	}
}
