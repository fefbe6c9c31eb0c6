/*
 * Immutable value that pairs any non-null object with a MIME type string. equals, hashCode and
 * toString each use both fields, so two instances are equal when their objects are equal and their
 * strings match.
 */
package app.image;

import kotlin.jvm.internal.Intrinsics;

public final class BitmapOrDrawableWithMimetype
{

	private final Object bitmapOrDrawable;
	private final String mimeType;


	public BitmapOrDrawableWithMimetype( Object obj, String mimeType )
	{
		// Both checks throw before any field is set, so neither field is ever null. hashCode
		// relies on this, since it dereferences both fields without a null test.
		Intrinsics.checkNotNullParameter( obj, "bitmapOrDrawable" );
		Intrinsics.checkNotNullParameter( mimeType, "mimeType" );
		this.bitmapOrDrawable = obj;
		this.mimeType = mimeType;
	}


	public final Object getBitmapOrDrawable()
	{
		return this.bitmapOrDrawable;
	}


	public boolean equals( Object other )
	{
		if( this == other )
		{
			return true;
		}
		if( !(other instanceof BitmapOrDrawableWithMimetype) )
		{
			return false;
		}
		BitmapOrDrawableWithMimetype value = ( BitmapOrDrawableWithMimetype ) other;
		return Intrinsics.areEqual( this.bitmapOrDrawable, value.bitmapOrDrawable ) && Intrinsics.areEqual( this.mimeType, value.mimeType );
	}


	public int hashCode()
	{
		return (this.bitmapOrDrawable.hashCode() * 31) + this.mimeType.hashCode();
	}


	public String toString()
	{
		Object obj = this.bitmapOrDrawable;
		String str = this.mimeType;
		return "BitmapOrDrawableWithMimetype(bitmapOrDrawable=" + obj + ", mimeType=" + str + ")";
	}
}
