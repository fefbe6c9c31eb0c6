/*
 * Adjusts colour saturation by building a 16-entry colour matrix from the saturation factor and
 * applying it through ImageLib's colorMatrix.
 */
package app.image;

import android.graphics.Bitmap;

import zalderel.comicz.imagelib.ImageLib;
import kotlin.collections.ArraysKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.Boxing;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SaturationFilter extends ImageEffect
{

	public static final Companion Companion = new Companion( null );
	private final float saturation;


	public SaturationFilter( float saturation )
	{
		this.saturation = saturation;
	}


	@Override
	protected Object applyEffect( Bitmap bitmap, Continuation cont )
	{
		float sat = this.saturation;
		// Each diagonal entry is w + (1-w)*sat and each off-diagonal entry is w - w*sat, with
		// weights 0.213, 0.715 and 0.072, which sum to 1.0. With sat = 1 every off-diagonal term
		// is 0 and every diagonal term is 1, giving the identity. With sat = 0 each colour output
		// becomes 0.213R + 0.715G + 0.072B, a gray. Values above 1 push the channels further
		// apart.
		Float[] matrix = {Boxing.boxFloat( ( 0.787f * sat ) + 0.213f ), Boxing.boxFloat( 0.213f - ( 0.213f * sat ) ), Boxing.boxFloat( 0.213f - ( 0.213f * sat ) ), Boxing.boxFloat( 0.0f ), Boxing.boxFloat( 0.715f - ( 0.715f * sat ) ), Boxing.boxFloat( ( 0.285f * sat ) + 0.715f ), Boxing.boxFloat( 0.715f - ( 0.715f * sat ) ), Boxing.boxFloat( 0.0f ), Boxing.boxFloat( 0.072f - ( 0.072f * sat ) ), Boxing.boxFloat( 0.072f - ( 0.072f * sat ) ), Boxing.boxFloat( ( 0.928f * sat ) + 0.072f ), Boxing.boxFloat( 0.0f ), Boxing.boxFloat( 0.0f ), Boxing.boxFloat( 0.0f ), Boxing.boxFloat( 0.0f ), Boxing.boxFloat( 1.0f )};
		return ImageLib.companion.colorMatrix( bitmap, ArraysKt.toFloatArray( matrix ) );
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
