package graphics.layer;

import android.graphics.Canvas;
import android.os.Build;

/**
 * Utility functions for creating layers.
 */
public abstract class CanvasLayers {
    /**
     * Draws to a {@link Canvas} layer.
     */
    public interface CanvasDrawer {
        /**
         * Receives the canvas to draw into.
         */
        void draw(Canvas canvas);
    }

    /**
     * Cross-version variant of {@link Canvas#saveLayerAlpha(float, float, float, float, int, int)}
     *
     * @param canvas          the canvas
     * @param left            the left edge of the layer
     * @param top             the top edge of the layer
     * @param right           the right edge of the layer
     * @param bottom          the bottom edge of the layer
     * @param alpha           the alpha value for the layer
     * @return the save count
     */
    @SuppressWarnings("deprecation")
    public static int saveLayer(Canvas canvas, float left, float top, float right, float bottom, int alpha) {
        // Above API 21 the overload without flags is used. Otherwise the deprecated overload is
        // called with ALL_SAVE_FLAG so the full canvas state is saved with the layer.
        if (Build.VERSION.SDK_INT > 21) {
            return canvas.saveLayerAlpha(left, top, right, bottom, alpha);
        }
        else {
            return canvas.saveLayerAlpha(left, top, right, bottom, alpha, Canvas.ALL_SAVE_FLAG);
        }
    }
}
