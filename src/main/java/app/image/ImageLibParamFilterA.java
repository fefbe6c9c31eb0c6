/*
 * Effect that forwards the bitmap and a strength fixed at construction to ImageLib's
 * applyBrightness, returning that call's result. Its Companion holds no defaults or helpers.
 */
package app.image;

import android.graphics.Bitmap;

import zalderel.comicz.imagelib.ImageLib;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ImageLibParamFilterA extends ImageEffect
{

	public static final Companion Companion = new Companion( null );
	private final float strength;


	public ImageLibParamFilterA( float strength )
	{
		this.strength = strength;
	}


	@Override
	protected Object applyEffect( Bitmap bitmap, Continuation cont )
	{
		return ImageLib.companion.applyBrightness( bitmap, this.strength );
	}


	public static final class Companion
	{

		private Companion()
		{
		}


		public Companion( DefaultConstructorMarker marker )
		{
			this();
		}
	}
}
