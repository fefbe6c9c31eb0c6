/*
 * Crops a bitmap to the region that ImageLib reports after thresholding a gray copy of it. The
 * gray copy comes from the same luminance matrix used for grayscale conversion, and
 * thresholdAndBoundingBox then returns a rectangle. The crop is cut from the original colour
 * bitmap, not the gray one. A null from either ImageLib call makes the effect return null.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.Rect;

import kotlinx.coroutines.JobKt;
import zalderel.comicz.imagelib.ImageLib;
import kotlin.collections.ArraysKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.Boxing;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ThresholdCropFilter extends ImageEffect
{

	private static final float DEFAULT_THRESHOLD = 0.5f;

	public static final Companion Companion = new Companion( null );
	private final float threshold;


	public ThresholdCropFilter( float threshold )
	{
		this.threshold = threshold;
	}


	@Override
	protected Object applyEffect( Bitmap bitmap, Continuation cont )
	{
		Float[] matrix = {Boxing.boxFloat( 0.299f ), Boxing.boxFloat( 0.299f ), Boxing.boxFloat( 0.299f ), Boxing.boxFloat( 0.0f ), Boxing.boxFloat( 0.587f ), Boxing.boxFloat( 0.587f ), Boxing.boxFloat( 0.587f ), Boxing.boxFloat( 0.0f ), Boxing.boxFloat( 0.114f ), Boxing.boxFloat( 0.114f ), Boxing.boxFloat( 0.114f ), Boxing.boxFloat( 0.0f ), Boxing.boxFloat( 0.0f ), Boxing.boxFloat( 0.0f ), Boxing.boxFloat( 0.0f ), Boxing.boxFloat( 1.0f )};
		ImageLib.Companion companion = ImageLib.companion;
		Bitmap gray = companion.colorMatrix( bitmap, ArraysKt.toFloatArray( matrix ) );
		Bitmap result = null;
		if( gray != null )
		{
			// Throws if the calling coroutine has been cancelled, so the threshold pass is skipped
			// once the job is no longer active.
			JobKt.ensureActive( cont.getContext() );
			Rect r = companion.thresholdAndBoundingBox( gray, this.threshold, true );
			if( r != null )
			{
				// No crop is made when the box is empty or matches the bitmap's size, and the
				// original bitmap is returned as is. For example, a 100x80 bitmap with box
				// (10,5)-(90,75) gets an 80x70 copy starting at (10,5).
				boolean cropNeeded = (r.isEmpty() || (bitmap.getWidth() == r.width() && bitmap.getHeight() == r.height())) ? false : true;
				if( !cropNeeded )
				{
					result = bitmap;
				}
				else
				{
					result = Bitmap.createBitmap( bitmap, r.left, r.top, r.width(), r.height(), null, true );
				}
			}
		}
		return result;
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


		public final float getDefaultThreshold()
		{
			return ThresholdCropFilter.DEFAULT_THRESHOLD;
		}
	}
}
