/*
 * Checked exception that requires a non-null message and, in the second constructor, a non-null
 * cause as well.
 */
package app.image;

import kotlin.jvm.internal.Intrinsics;

public final class ImageFilterException extends Exception
{

	public ImageFilterException( String message )
	{
		super( message );
		Intrinsics.checkNotNullParameter( message, "message" );
	}


	public ImageFilterException( String message, Throwable cause )
	{
		super( message, cause );
		Intrinsics.checkNotNullParameter( message, "message" );
		Intrinsics.checkNotNullParameter( cause, "cause" );
	}
}
