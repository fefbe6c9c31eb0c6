package app.image;

import android.graphics.Bitmap;
import android.graphics.Rect;

import E3.w0_2;
import zalderel.comicz.imagelib.ImageLib;
import h3.i_2;
import k3.d_2;
import m3.b_2;
import v3.g_2;

/**
 * Crops the bitmap to the box that ImageLib reports after thresholding a luma copy.
 */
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
	protected Object applyEffect( Bitmap bitmap, d_2 cont )
	{
		Float[] matrix = {b_2.c( 0.299f ), b_2.c( 0.299f ), b_2.c( 0.299f ), b_2.c( 0.0f ), b_2.c( 0.587f ), b_2.c( 0.587f ), b_2.c( 0.587f ), b_2.c( 0.0f ), b_2.c( 0.114f ), b_2.c( 0.114f ), b_2.c( 0.114f ), b_2.c( 0.0f ), b_2.c( 0.0f ), b_2.c( 0.0f ), b_2.c( 0.0f ), b_2.c( 1.0f )};
		ImageLib.Companion companion = ImageLib.companion;
		// Every colour slot gets the luma weights 0.299, 0.587 and 0.114. The crop is taken from
		// the original, not from this gray copy.
		Bitmap gray = companion.colorMatrix( bitmap, i_2.F( matrix ) );
		Bitmap result = null;
		if( gray != null )
		{
			w0_2.g( cont.a() );
			Rect r = companion.thresholdAndBoundingBox( gray, this.threshold, true );
			if( r != null )
			{
				// An empty box or a full-size box returns the original bitmap unchanged.
				boolean cropNeeded = (r.isEmpty() || (bitmap.getWidth() == r.width() && bitmap.getHeight() == r.height())) ? false : true;
				if( !cropNeeded )
				{
					result = bitmap;
				}
				else
				{
					// For example, a box with left 10 and top 5 that is 80 by 60 yields an 80x60
					// copy starting at that corner.
					result = Bitmap.createBitmap( bitmap, r.left, r.top, r.width(), r.height(), null, true );
				}
			}
		}
		// Null when the gray conversion or the box lookup returns null.
		return result;
	}


	public static final class Companion
	{

		private Companion()
		{
		}


		public Companion( g_2 marker )
		{
			this();
		}


		public final float getDefaultThreshold()
		{
			return ThresholdCropFilter.DEFAULT_THRESHOLD;
		}
	}
}
