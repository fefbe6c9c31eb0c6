/*
 * Sharpens a bitmap by blurring it with a Gaussian kernel, then passing the original, the blurred
 * copy, the threshold and the amount to ImageLib's unsharpMask. A null blur result short-circuits
 * to null.
 */
package app.image;

import android.graphics.Bitmap;

import zalderel.comicz.imagelib.ImageLib;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class UnsharpMaskFilter extends ImageEffect
{

	private static final float DEFAULT_AMOUNT = 0.5f;
	/**
	 * The default radius of 3 gives a 7-tap kernel. These defaults, with threshold 0.0 and amount
	 * 0.5, are exposed through the Companion getters.
	 */
	private static final int DEFAULT_RADIUS = 3;
	private static final float DEFAULT_THRESHOLD = 0.0f;
	public static final Companion Companion = new Companion( null );
	private final float amount;
	private final int radius;
	private final float threshold;


	public UnsharpMaskFilter( int radius, float amount, float threshold )
	{
		this.radius = radius;
		this.amount = amount;
		this.threshold = threshold;
	}


	@Override
	protected Object applyEffect( Bitmap bitmap, Continuation cont )
	{
		ImageLib.Companion companion = ImageLib.companion;
		float[] w = companion.gaussianKernel( (this.radius * 2) + 1, 3.0f );
		Bitmap blurred = companion.sepFilter( bitmap, w, w );
		if( blurred != null )
		{
			// Arguments are passed as threshold then amount, the reverse of the constructor's
			// order.
			return companion.unsharpMask( bitmap, blurred, this.threshold, this.amount );
		}
		return null;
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


		public final float getDefaultAmount()
		{
			return UnsharpMaskFilter.DEFAULT_AMOUNT;
		}


		public final int getDefaultRadius()
		{
			return UnsharpMaskFilter.DEFAULT_RADIUS;
		}


		public final float getDefaultThreshold()
		{
			return UnsharpMaskFilter.DEFAULT_THRESHOLD;
		}
	}
}
