/*
 * Helpers that wire views to data: slider access and change notification for data binding,
 * asynchronous thumbnail loading into image views, popup menus with padded icons, dp-to-pixel
 * conversion, and long toasts. The thumbnail binders share one protocol. The running Job lives in
 * the ImageView's tag, and a new bind cancels whatever job is there. The completion callback acts
 * only if the tag is still the same job reference, then clears it. The error toasts show one line
 * per throwable in a cause chain, each from ViewUtils2.getErrorMessage.
 */
package app.ui2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.PopupMenu
import androidx.core.view.MenuCompat
import androidx.databinding.InverseBindingListener
import com.google.android.material.slider.Slider
import zalderel.comicz.R
import zalderel.comicz.viewmodels.StorageArchivedFolderViewModel
import zalderel.comicz.viewmodels.StorageFileViewModel
import zalderel.comicz.viewmodels.StorageFolderViewModel
import kotlinx.coroutines.Job

abstract class ViewUtils {
    companion object ViewHelpers {
        @JvmStatic
        fun getSliderValue(slider: Slider): Float {
            return slider.value
        }

        @JvmStatic
        fun bindSliderChange(slider: Slider, attrChange: InverseBindingListener) {
            // The slider, value and fromUser arguments are ignored, so the binding is notified for
            // every change callback the slider sends.
            slider.addOnChangeListener { _, _, _ -> attrChange.onChange() }
        }

        @JvmStatic
        fun setSliderValue(slider: Slider, value: Float) {
            slider.value = value
        }

        // Reports the inset width so the padded icon keeps its spacing on older platforms
        private class MenuIconDrawable(
            private val inset: Int,
            drawable: Drawable
        ) : InsetDrawable(drawable, inset, 0, inset, 0) {

            /**
             * Width is built from the intrinsic height plus both side insets, not from the icon's
             * own width, so a non-square icon is reported as if square; a 24 px tall icon with a
             * 42 px inset reports 24 + 84 = 108.
             */
            override fun getIntrinsicWidth(): Int {
                val base = getIntrinsicHeight()
                return base + inset * 2
            }
        }

        fun bindArchivedThumbnail(
            rootView: View,
            archivedFolderViewModel: StorageArchivedFolderViewModel,
            index: Int
        ) {
            // The layout must contain imageView_thumbnail or the !! throws; the decoration view is
            // optional and is skipped when missing.
            val imageView: ImageView = rootView.findViewById<ImageView>(R.id.imageView_thumbnail)!!
            val view: View? = rootView.findViewById<View>(R.id.liLayout_decoration_thumbnail)
            // The tag may hold only null or a Job, else this cast throws; cancelling stops a load
            // begun by an earlier bind of the same view.
            val job: Job? = imageView.getTag() as Job?
            job?.cancel()
            // The callback ignores its result once the tag no longer matches its job reference, as
            // after a later bind replaced the tag or a completion cleared it.
            val newJob = archivedFolderViewModel.createThumbnailAsync(
                index,
                { result, jobReference ->
                    if (imageView.getTag() === jobReference) {
                        if (result.isSuccess) {
                            val bitmap: Bitmap? = result.getOrThrow()
                            if (bitmap != null) {
                                imageView.setImageBitmap(bitmap)
                                // 0 is View.VISIBLE; the decoration appears only after a non-null
                                // bitmap is set, and a failed or null result leaves both views
                                // unchanged.
                                if (view != null) view.setVisibility(0)
                            }
                        }
                        // Cleared on success and failure alike, so the next bind finds no job to
                        // cancel.
                        imageView.setTag(null)
                    }
                }
            )
            imageView.setTag(newJob)
        }

        /**
         * Same tag protocol as bindArchivedThumbnail, with the thumbnail coming from a
         * StorageFolderViewModel.
         */
        fun bindFolderThumbnail(
            rootView: View,
            folderViewModel: StorageFolderViewModel,
            index: Int
        ) {
            val imageView: ImageView = rootView.findViewById<ImageView>(R.id.imageView_thumbnail)!!
            val view2: View? = rootView.findViewById<View>(R.id.liLayout_decoration_thumbnail)
            val existingJob: Job? = imageView.getTag() as Job?
            existingJob?.cancel()
            val newJob = folderViewModel.createThumbnailAsync(
                index,
                { result, jobReference ->
                    if (imageView.getTag() === jobReference) {
                        if (result.isSuccess) {
                            val bitmap: Bitmap? = result.getOrThrow()
                            if (bitmap != null) {
                                imageView.setImageBitmap(bitmap)
                                if (view2 != null) view2.setVisibility(0)
                            }
                        }
                        imageView.setTag(null)
                    }
                }
            )
            imageView.setTag(newJob)
        }

        /**
         * Takes the ImageView directly and has no decoration view; unlike the folder binders, a
         * failure replaces the image with the error icon instead of leaving the old one.
         */
        fun bindFileThumbnail(
            imageView: ImageView,
            fileViewModel: StorageFileViewModel,
            index: Int
        ) {
            val existingJob: Job? = imageView.getTag() as Job?
            existingJob?.cancel()

            val newJob = fileViewModel.createThumbnailAsync(
                index,
                { result, jobReference ->
                    if (imageView.getTag() === jobReference) {
                        if (result.isSuccess) {
                            val bitmap = result.getOrThrow()
                            imageView.setImageBitmap(bitmap)
                        } else {
                            imageView.setImageResource(R.drawable.ic_error_white_24dp)
                        }
                        imageView.setTag(null)
                    }
                }
            )
            imageView.setTag(newJob)
        }

        fun inflateMenuWithInsets(
            v: View,
            menuResId: Int
        ): PopupMenu {
            val popup = PopupMenu(v.context, v)
            popup.menuInflater.inflate(menuResId, popup.menu)

            // Icons are forced visible and padded only when the menu is a MenuBuilder; for any
            // other menu type they are left alone, while group dividers are still enabled below.
            if (popup.menu is MenuBuilder) {
                val menu = popup.menu as MenuBuilder
                menu.setOptionalIconsVisible(true)

                val menuItems = menu.getVisibleItems()
                for (menuItem in menuItems) {
                    // 16 dp converted for the current display and truncated to whole pixels; at
                    // density 2.625 this is 42 px.
                    val inset = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        16f,
                        v.context.getResources().getDisplayMetrics()
                    ).toInt()
                    val icon = menuItem.getIcon()
                    if (icon != null) {
                        // API 22 and above get a plain InsetDrawable; API 21 and below get
                        // MenuIconDrawable, whose reported width includes the side insets.
                        if (Build.VERSION.SDK_INT > 21) {
                            menuItem.setIcon(
                                InsetDrawable(icon, inset, 0, inset, 0)
                            )
                        } else {
                            menuItem.setIcon(
                                MenuIconDrawable(inset, icon)
                            )
                        }
                    }
                }
            }

            MenuCompat.setGroupDividerEnabled(popup.menu, true)
            return popup
        }

        /**
         * Adding 0.5 before truncation rounds positive results half up: density 1.5 and 3 dp give
         * 4.5 + 0.5 = 5 px; negative results truncate toward zero, so -3 dp gives -4.
         */
        fun dpToPx(context: Context, dp: Int): Int {
            val density = context.getResources().displayMetrics.density
            val spaceInPixels = density * dp
            return ((spaceInPixels + 0.5f).toInt())
        }

        fun showToast(
            context: Context,
            resId: Int
        ) {
            Toast.makeText(context, resId, Toast.LENGTH_LONG).show()
        }

        /**
         * The toast starts with the resource string, then adds a line for cause itself and one for
         * each nested cause, following cause until it is null.
         */
        fun showErrorToast(
            context: Context,
            resId: Int,
            cause: Throwable
        ) {
            var errCause: Throwable? = cause
            val buffer = StringBuilder()
            buffer.append(context.getResources().getString(resId))
            while (errCause != null) {
                buffer.append(System.getProperty("line.separator"))
                buffer.append(ViewUtils2.getErrorMessage(errCause, context))
                errCause = errCause.cause
            }
            Toast.makeText(context, buffer, Toast.LENGTH_LONG).show()
        }

        fun showFormattedToast(
            context: Context,
            resId: Int,
            vararg formatArgs: Any
        ) {
            val message = context.getResources().getString(resId, *formatArgs)
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        }

        fun showTextToast(
            context: Context,
            text: String
        ) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show()
        }

        /**
         * Same layout as showErrorToast, with literal text in place of the resource string as the
         * first line.
         */
        fun showTextErrorToast(
            context: Context,
            text: String,
            cause: Throwable
        ) {
            var errCause: Throwable? = cause
            val buffer = StringBuilder()
            buffer.append(text)
            while (errCause != null) {
                buffer.append(System.getProperty("line.separator"))
                buffer.append(ViewUtils2.getErrorMessage(errCause, context))
                errCause = errCause.cause
            }
            Toast.makeText(context, buffer, Toast.LENGTH_LONG).show()
        }

        /**
         * No heading line: the first line is the message for cause itself, and each nested cause
         * follows on its own line.
         */
        fun showError(context: Context, cause: Throwable) {
            val buffer = StringBuilder()
            buffer.append(ViewUtils2.getErrorMessage(cause, context))
            var errCause: Throwable? = cause.cause
            while (errCause != null) {
                buffer.append(System.getProperty("line.separator"))
                buffer.append(ViewUtils2.getErrorMessage(errCause, context))
                errCause = errCause.cause
            }
            Toast.makeText(context, buffer, Toast.LENGTH_LONG).show()
        }
    }
}
