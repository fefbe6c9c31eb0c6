/*
 * Converts a bitmap to gray by passing a fixed 16-entry colour matrix to ImageLib's colorMatrix
 * and returning whatever that call yields.
 */
package app.image;

import android.graphics.Bitmap;

import zalderel.comicz.imagelib.ImageLib;
import kotlin.collections.ArraysKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.Boxing;

public final class GrayscaleFilter extends ImageEffect
{

	@Override
	protected Object applyEffect( Bitmap bitmap, Continuation cont )
	{
		// The weights 0.299, 0.587 and 0.114 add up to 1.0, so full-intensity white stays at full
		// intensity. Each weight appears three times so the three colour outputs get equal values,
		// and the closing 1.0 carries alpha through.
		Float[] matrix = {Boxing.boxFloat( 0.299f ), Boxing.boxFloat( 0.299f ), Boxing.boxFloat( 0.299f ), Boxing.boxFloat( 0.0f ), Boxing.boxFloat( 0.587f ), Boxing.boxFloat( 0.587f ), Boxing.boxFloat( 0.587f ), Boxing.boxFloat( 0.0f ), Boxing.boxFloat( 0.114f ), Boxing.boxFloat( 0.114f ), Boxing.boxFloat( 0.114f ), Boxing.boxFloat( 0.0f ), Boxing.boxFloat( 0.0f ), Boxing.boxFloat( 0.0f ), Boxing.boxFloat( 0.0f ), Boxing.boxFloat( 1.0f )};
		return ImageLib.companion.colorMatrix( bitmap, ArraysKt.toFloatArray( matrix ) );
	}
}
