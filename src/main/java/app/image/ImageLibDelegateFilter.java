/*
 * Effect that hands the bitmap straight to ImageLib's invert and returns its result unchanged.
 */
package app.image;

import android.graphics.Bitmap;

import zalderel.comicz.imagelib.ImageLib;
import kotlin.coroutines.Continuation;

public final class ImageLibDelegateFilter extends ImageEffect
{

	@Override
	protected Object applyEffect( Bitmap bitmap, Continuation cont )
	{
		return ImageLib.companion.invert( bitmap );
	}
}
