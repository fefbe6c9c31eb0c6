/*
 * Builds 256-entry lookup tables for invert, brightness and contrast and passes them to the native
 * lut. The same companion also holds native threshold, separable-filter, colour-matrix and
 * unsharp-mask calls, plus a Gaussian kernel built in Java. Every method is on the single
 * companion instance, and the outer class loads the native library.
 */
package zalderel.comicz.imagelib;

import android.graphics.Bitmap;
import android.graphics.Rect;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class ImageLib {

  // NDK native library
  static {
    // Runs when ImageLib is initialised, for example on first access to companion; a native call
    // made before this load fails to link.
    System.loadLibrary("imagelib");
  }

  public static final Companion companion = new Companion(null);

  public final static class Companion {

    // Natives
    public final native Rect thresholdAndBoundingBox(Bitmap bitmap, float threshold, boolean blackBackground);

    public final native Bitmap sepFilter(Bitmap bitmap, float[] kernel_h, float[] kernel_v);

    public final native Bitmap colorMatrix(Bitmap bitmap, float[] matrix);

    public final native Bitmap unsharpMask(Bitmap bitmap, Bitmap unsharpMask, float threshold, float amount);

    public final native Bitmap lut(Bitmap bitmap, int[] table);

    // Implementations

    public final Bitmap invert(Bitmap bitmap) {
      Intrinsics.checkNotNullParameter(bitmap, "bitmap");
      List table = new ArrayList();

      for(int i = 0; i < 256; ++i) {
        // The index is the input level and the value is its mirror: 0 maps to 255 and 255 maps to
        // 0.
        int v = (int)((1.0F - (float)i / 255.0F) * (float)255);
        if (v < 0) {
          v = 0;
        } else if (v > 255) {
          v = 255;
        }

        table.add(v);
      }

      return this.lut(bitmap, CollectionsKt.toIntArray(table));
    }

    public final Bitmap applyBrightness(Bitmap bitmap, float brightness) {
      Intrinsics.checkNotNullParameter(bitmap, "bitmap");
      List table = new ArrayList();

      for(int i = 0; i < 256; ++i) {
        // Shifts every level by brightness times 255, then clamps. With 0.1, level 250 gives 275
        // and becomes 255; with -0.1, level 10 gives -15 and becomes 0.
        int v = (int)(255.0F * ((float)i / (float)255 + brightness));
        if (v < 0) {
          v = 0;
        } else if (v > 255) {
          v = 255;
        }

        table.add(v);
      }

      return this.lut(bitmap, CollectionsKt.toIntArray(table));
    }

    public final Bitmap applyContrast(Bitmap bitmap, float contrast) {
      Intrinsics.checkNotNullParameter(bitmap, "bitmap");
      List table = new ArrayList();

      for(int i = 0; i < 256; ++i) {
        // Scales the distance from mid-grey by contrast. With 2, level 0 gives -127 and becomes 0,
        // and level 255 gives 382 and becomes 255.
        int v = (int)(255.0F * (((float)i / (float)255 - 0.5F) * contrast + 0.5F));
        v = v < 0 ? 0 : Math.min(255, v);
        table.add(v);
      }

      return this.lut(bitmap, CollectionsKt.toIntArray(table));
    }

    // Normalized one-dimensional Gaussian kernel of the given size and sigma.
    public final float[] gaussianKernel(int kSize, float kSigma) {
      int r = kSize / 2;
      float[] weights = new float[kSize];
      float sum;
      sum = 0.0F;

      for (int x = -r; x <= r; ++x) {
        // idx runs from 0 to 2r, so the array fits only when kSize is odd: 5 gives r 2 and indices
        // 0 to 4.
        int idx = x + r;
        float weight = (float) (1 / (Math.sqrt(2.0 * Math.PI) * (double) kSigma)
            * (float) Math.exp(-(x * x) / (2 * kSigma * kSigma)));
        weights[idx] = weight;
        sum += weight;
      }

      for (int i = -r; i <= r; ++i) {
        int idx = i + r;
        // Dividing by the sum makes the weights add up to 1, so the constant 1/(sqrt(2π)σ) factor
        // cancels out.
        weights[idx] /= sum;
      }

      return weights;
    }

    private Companion() {}

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
