/*
 * Helpers that read an Exif tag as a nullable number, returning null when the tag is absent and
 * the parsed value otherwise.
 */
package app.image;

import androidx.exifinterface.media.ExifInterface;
import kotlin.jvm.internal.Intrinsics;

public abstract class TagAccessorsKt
{
	public static final Double optDouble( ExifInterface reader, String tag )
	{
		Intrinsics.checkNotNullParameter( reader, "<this>" );
		Intrinsics.checkNotNullParameter( tag, "tag" );
		// A tag that exists but cannot be parsed yields the default 0.0 rather than null, because
		// ExifInterface returns the default in that case. optInteger behaves the same way with 0.
		return reader.hasAttribute( tag ) ? Double.valueOf( reader.getAttributeDouble( tag, 0.0d ) ) : null;
	}


	public static final Integer optInteger( ExifInterface reader, String tag )
	{
		Intrinsics.checkNotNullParameter( reader, "<this>" );
		Intrinsics.checkNotNullParameter( tag, "tag" );
		return reader.hasAttribute( tag ) ? Integer.valueOf( reader.getAttributeInt( tag, 0 ) ) : null;
	}
}
