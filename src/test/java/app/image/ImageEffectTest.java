package app.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import java.util.Arrays;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The viewer's effects, run through ImageEffect.applyEffects on small ARGB bitmaps (native imagelib). */
@RunWith(RobolectricTestRunner.class)
public class ImageEffectTest {

    private static Bitmap bitmap(int width, int... colors) {
        return Bitmap.createBitmap(colors, width, colors.length / width, Bitmap.Config.ARGB_8888);
    }

    private static int[] apply(Bitmap bitmap, ImageEffect... effects) throws InterruptedException {
        List<ImageEffect> list = Arrays.asList(effects);
        Bitmap out = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> ImageEffect.Companion.applyEffects(RuntimeEnvironment.getApplication(), bitmap, list, cont));
        int[] pixels = new int[out.getWidth() * out.getHeight()];
        out.getPixels(pixels, 0, out.getWidth(), 0, 0, out.getWidth(), out.getHeight());
        return pixels;
    }

    private static int gray(int v) {
        return 0xff000000 | v << 16 | v << 8 | v;
    }

    /** Lookup-table effects on R, G, B = 64, 128, 200 (alpha kept): brightness adds 0.1 * 255 and truncates,
     *  contrast 2 doubles the distance from 127.5 and clamps; invert maps c to 255 - c. */
    @Test
    public void brightnessContrastInvert() throws Exception {
        Bitmap b = bitmap(1, 0xff4080c8);
        assertArrayEquals(new int[] {0xff5999e1}, apply(b, new ImageLibParamFilterA(0.1f)));   // 89, 153, 225
        assertArrayEquals(new int[] {0xff0080ff}, apply(b, new ImageLibParamFilterB(2f)));     // 0, 128, 255
        assertArrayEquals(new int[] {0xffffbf00}, apply(bitmap(1, 0xff0040ff), new ImageLibDelegateFilter()));
    }

    /** Colour-matrix effects: grayscale is the luma 0.299 R + 0.587 G + 0.114 B = 117.07; saturation 0 weighs
     *  0.213, 0.715, 0.072 (119.55); saturation 1 keeps the colour. */
    @Test
    public void grayscaleAndSaturation() throws Exception {
        Bitmap b = bitmap(1, 0xff4080c8);
        assertArrayEquals(new int[] {gray(117)}, apply(b, new GrayscaleFilter()));
        assertArrayEquals(new int[] {gray(120)}, apply(b, new SaturationFilter(0f)));
        assertArrayEquals(new int[] {0xff4080c8}, apply(b, new SaturationFilter(1f)));
    }

    /** Blur radius 1 is a 3-tap gaussian (sigma 3: weights 0.3271, 0.3458, 0.3271) along rows and columns, so a
     *  white dot on black spreads to 255 * 0.3458^2 = 30 in the middle, 29 beside it and 27 at the corners. */
    @Test
    public void gaussianBlur() throws Exception {
        int[] out = apply(bitmap(3, gray(0), gray(0), gray(0), gray(0), gray(255), gray(0), gray(0), gray(0), gray(0)),
                new BlurFilter(1));
        assertArrayEquals(new int[] {gray(27), gray(29), gray(27), gray(29), gray(30), gray(29), gray(27), gray(29), gray(27)}, out);
    }

    /** Unsharp mask (radius 1, amount 0.5, threshold 0.2 = 51 levels): the dot 160 on 100 blurs to 107, differs by
     *  53 and becomes 160 + 0.5 * 53 = 187; its neighbours differ from their blur by 7 only and stay. */
    @Test
    public void unsharpMask() throws Exception {
        int[] out = apply(bitmap(3, gray(100), gray(100), gray(100), gray(100), gray(160), gray(100), gray(100), gray(100), gray(100)),
                new UnsharpMaskFilter(1, 0.5f, 0.2f));
        assertArrayEquals(new int[] {gray(100), gray(100), gray(100), gray(100), gray(187), gray(100), gray(100), gray(100), gray(100)}, out);
    }

    /** Crop margins keeps the box of the pixels whose luma passes the threshold on the dark background. */
    @Test
    public void cropMargins() throws Exception {
        int k = gray(0), w = gray(255), g = gray(200);
        Bitmap b = bitmap(5, k, k, k, k, k,
                             k, w, g, k, k,
                             k, g, w, k, k,
                             k, k, k, k, k);
        assertArrayEquals(new int[] {w, g, g, w}, apply(b, new ThresholdCropFilter(0.5f)));
        Bitmap black = bitmap(2, k, k, k, k);
        assertArrayEquals(new int[] {k, k, k, k}, apply(black, new ThresholdCropFilter(0.5f)));
    }

    /** Effects apply in the list's order, each on the previous result; the caller's bitmap stays as it was. */
    @Test
    public void effectsChainInOrder() throws Exception {
        Bitmap b = bitmap(1, gray(64));
        assertArrayEquals(new int[] {gray(255)}, apply(b, new ImageLibParamFilterB(2f), new ImageLibDelegateFilter()));
        assertArrayEquals(new int[] {gray(254)}, apply(b, new ImageLibDelegateFilter(), new ImageLibParamFilterB(2f)));
        assertEquals(gray(64), b.getPixel(0, 0));
    }
}
