package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stands in for the platform's drawing of a bitmap into a rectangle of a canvas, which Robolectric's
 * legacy graphics (the only ones it has on Linux arm64) record but do not draw: the source rectangle
 * (all of the bitmap when null) is copied into the destination rectangle of the canvas's bitmap,
 * scaled to the nearest pixel. Tests that compose bitmaps so name it in @Config(shadows = ...).
 */
@Implements(Canvas.class)
public class ShadowCanvasBitmapRect extends ShadowLegacyCanvas {

    @Implementation
    @Override
    protected void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
        super.drawBitmap(bitmap, src, dst, paint);
        Bitmap target = ReflectionHelpers.getField(this, "targetBitmap");
        Rect from = src != null ? src : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int y = Math.max(dst.top, 0); y < Math.min(dst.bottom, target.getHeight()); y++) {
            for (int x = Math.max(dst.left, 0); x < Math.min(dst.right, target.getWidth()); x++) {
                int sx = from.left + (x - dst.left) * from.width() / dst.width();
                int sy = from.top + (y - dst.top) * from.height() / dst.height();
                target.setPixel(x, y, bitmap.getPixel(sx, sy));
            }
        }
    }
}
