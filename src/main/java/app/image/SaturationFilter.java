package app.image;

import android.graphics.Bitmap;

import zalderel.comicz.imagelib.ImageLib;
import h3.i_2;
import k3.d_2;
import m3.b_2;
import v3.g_2;

public final class SaturationFilter extends ImageEffect
{

	public static final Companion Companion = new Companion( null );
	private final float saturation;


	public SaturationFilter( float saturation )
	{
		this.saturation = saturation;
	}


	@Override
	protected Object applyEffect( Bitmap bitmap, d_2 cont )
	{
		float sat = this.saturation;
		// Saturation 1 gives the identity. Saturation 0 gives each group the same weight (0.213,
		// 0.715 or 0.072) in all three colour slots, so the output is gray. The last group keeps
		// alpha.
		Float[] matrix = {b_2.c( ( 0.787f * sat ) + 0.213f ), b_2.c( 0.213f - ( 0.213f * sat ) ), b_2.c( 0.213f - ( 0.213f * sat ) ), b_2.c( 0.0f ), b_2.c( 0.715f - ( 0.715f * sat ) ), b_2.c( ( 0.285f * sat ) + 0.715f ), b_2.c( 0.715f - ( 0.715f * sat ) ), b_2.c( 0.0f ), b_2.c( 0.072f - ( 0.072f * sat ) ), b_2.c( 0.072f - ( 0.072f * sat ) ), b_2.c( ( 0.928f * sat ) + 0.072f ), b_2.c( 0.0f ), b_2.c( 0.0f ), b_2.c( 0.0f ), b_2.c( 0.0f ), b_2.c( 1.0f )};
		return ImageLib.companion.colorMatrix( bitmap, i_2.F( matrix ) );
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
	}
}
