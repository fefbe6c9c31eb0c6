/*
 * Blurs a bitmap by building a Gaussian kernel from the radius and running it through ImageLib's
 * separable filter, using the same weights for both passes.
 */
package app.image;

import android.graphics.Bitmap;

import zalderel.comicz.imagelib.ImageLib;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BlurFilter extends ImageEffect
{

	private static final int DEFAULT_RADIUS = 1;

	public static final Companion Companion = new Companion( null );
	private final int radius;


	public BlurFilter( int radius )
	{
		this.radius = radius;
	}


	@Override
	protected Object applyEffect( Bitmap bitmap, Continuation cont )
	{
		ImageLib.Companion companion = ImageLib.companion;
		// Kernel length is 2*radius+1, so the default radius 1 gives 3 taps and radius 4 gives 9.
		// The 3.0 argument stays fixed for every radius.
		float[] w = companion.gaussianKernel( (this.radius * 2) + 1, 3.0f );
		return companion.sepFilter( bitmap, w, w );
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


		public final int getDefaultRadius()
		{
			return BlurFilter.DEFAULT_RADIUS;
		}
	}
}
