package app.image;

import android.graphics.Bitmap;

import zalderel.comicz.imagelib.ImageLib;
import h3.i_2;
import k3.d_2;
import m3.b_2;

public final class GrayscaleFilter extends ImageEffect
{

	@Override
	protected Object applyEffect( Bitmap bitmap, d_2 cont )
	{
		// Every colour slot gets weights 0.299, 0.587 and 0.114, which sum to 1, so white stays
		// white and alpha is kept.
		Float[] matrix = {b_2.c( 0.299f ), b_2.c( 0.299f ), b_2.c( 0.299f ), b_2.c( 0.0f ), b_2.c( 0.587f ), b_2.c( 0.587f ), b_2.c( 0.587f ), b_2.c( 0.0f ), b_2.c( 0.114f ), b_2.c( 0.114f ), b_2.c( 0.114f ), b_2.c( 0.0f ), b_2.c( 0.0f ), b_2.c( 0.0f ), b_2.c( 0.0f ), b_2.c( 1.0f )};
		return ImageLib.companion.colorMatrix( bitmap, i_2.F( matrix ) );
	}
}
