package zalderel.comicz.views

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView as LibraryScaleImageView

/**
 * The library's zoomable view with the viewer's fit modes (ViewerActivity maps FitMode onto them) as
 * minimum scale types besides the library's own (1 to 4, FIT_TO_SCREEN being its
 * SCALE_TYPE_CENTER_INSIDE): 5 fits the width, 6 fits the height, 7 shows the source pixels 1:1, and 8
 * fits the width from the top of the page, for reading down. The page opens at that scale, and zooming
 * out stops there. The library's setMinimumScaleType is final and refuses other types, hence the
 * other name.
 */
class SubsamplingScaleImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LibraryScaleImageView(context, attrs) {
    private var extraScaleType = 0

    fun setMinimumScaleMode(scaleType: Int) {
        if (scaleType < SCALE_TYPE_FIT_WIDTH) {
            extraScaleType = 0
            setMinimumScaleType(scaleType)
        } else {
            extraScaleType = scaleType
            setMinimumScaleType(SCALE_TYPE_CUSTOM)
            if (isReady) {
                showAtMinimumScale()
            }
        }
    }

    override fun onReady() {
        if (extraScaleType != 0) {
            showAtMinimumScale()
        }
        super.onReady()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // As with the library's types, a new size only moves the limit; the page keeps its zoom.
        if (extraScaleType != 0 && isReady) {
            setMinScale(extraMinimumScale())
        }
    }

    private fun extraMinimumScale(): Float =
        when (extraScaleType) {
            SCALE_TYPE_FIT_WIDTH, SCALE_TYPE_FIT_WIDTH_FROM_TOP -> (width - paddingLeft - paddingRight).toFloat() / sWidth
            SCALE_TYPE_FIT_HEIGHT -> (height - paddingTop - paddingBottom).toFloat() / sHeight
            else -> 1F // 7, the source's own size
        }

    private fun showAtMinimumScale() {
        val scale = extraMinimumScale()
        setMinScale(scale)
        // The centre is in source pixels; from the top, the view's upper edge meets the page's.
        val centerY = if (extraScaleType == SCALE_TYPE_FIT_WIDTH_FROM_TOP) height / 2F / scale else sHeight / 2F
        setScaleAndCenter(scale, PointF(sWidth / 2F, centerY))
    }

    private companion object {
        const val SCALE_TYPE_FIT_WIDTH = 5
        const val SCALE_TYPE_FIT_HEIGHT = 6
        const val SCALE_TYPE_FIT_WIDTH_FROM_TOP = 8
    }
}
