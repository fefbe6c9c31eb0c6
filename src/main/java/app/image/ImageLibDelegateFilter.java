package app.image;

import android.graphics.Bitmap;

import zalderel.comicz.imagelib.ImageLib;
import k3.d_2;

public final class ImageLibDelegateFilter extends ImageEffect
{

	@Override
	protected Object applyEffect( Bitmap bitmap, d_2 cont )
	{
		// Inverts the whole bitmap through ImageLib and takes no parameters.
		return ImageLib.companion.invert( bitmap );
	}
}
