/*
 * Effect that forwards the bitmap and a level fixed at construction to ImageLib's applyContrast,
 * returning that call's result. Its Companion holds no defaults or helpers.
 */
package app.image;

import android.graphics.Bitmap;

import zalderel.comicz.imagelib.ImageLib;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ImageLibParamFilterB extends ImageEffect
{

	public static final Companion Companion = new Companion( null );
	private final float level;


	public ImageLibParamFilterB( float level )
	{
		this.level = level;
	}


	@Override
	protected Object applyEffect( Bitmap bitmap, Continuation cont )
	{
		return ImageLib.companion.applyContrast( bitmap, this.level );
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
