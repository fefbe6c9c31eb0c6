/*
 * Immutable value that pairs a non-null Bitmap with a non-null MIME type string; equality, hashing
 * and the text form are all derived from both fields.
 */
package app.image;

import android.graphics.Bitmap;

import kotlin.jvm.internal.Intrinsics;

public final class BitmapWithMimeType
{

	private final Bitmap bitmap;
	private final String mimeType;


	public BitmapWithMimeType( Bitmap bitmap, String mimeType )
	{
		// Rejecting nulls here lets hashCode call hashCode on both fields without null checks.
		Intrinsics.checkNotNullParameter( bitmap, "bitmap" );
		Intrinsics.checkNotNullParameter( mimeType, "mimeType" );
		this.bitmap = bitmap;
		this.mimeType = mimeType;
	}


	public final Bitmap getBitmap()
	{
		return this.bitmap;
	}


	public final String getMimeType()
	{
		return this.mimeType;
	}


	/**
	 * Returns the same field as getBitmap; getMimeTypeRef likewise returns the same field as
	 * getMimeType.
	 */
	public final Bitmap getBitmapRef()
	{
		return this.bitmap;
	}


	public final String getMimeTypeRef()
	{
		return this.mimeType;
	}


	public boolean equals( Object other )
	{
		if( this == other )
		{
			return true;
		}
		if( !(other instanceof BitmapWithMimeType) )
		{
			return false;
		}
		BitmapWithMimeType value = ( BitmapWithMimeType ) other;
		return Intrinsics.areEqual( this.bitmap, value.bitmap ) && Intrinsics.areEqual( this.mimeType, value.mimeType );
	}


	public int hashCode()
	{
		// Bitmap hash times 31 plus the MIME type hash, with int overflow wrapping. Fields are
		// taken in the same order equals compares them.
		return (this.bitmap.hashCode() * 31) + this.mimeType.hashCode();
	}


	public String toString()
	{
		Bitmap bitmap = this.bitmap;
		String str = this.mimeType;
		return "BitmapWithMimeType(bitmap=" + bitmap + ", mimeType=" + str + ")";
	}
}
