/*
 * Static helpers that read colors and color state lists from theme attributes and mix ARGB colors.
 * Lookups go through MaterialAttributes: the plain variants return null or a caller default when
 * an attribute is missing, while the OrThrow variants fail. Most turn a resolved TypedValue into a
 * color the same way. A nonzero resourceId is loaded through ContextCompat; otherwise data is used
 * as the color itself. The blend helpers scale an overlay's alpha and composite it over a
 * background.
 */
package app.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.resources.MaterialAttributes;

import com.google.android.material.R;

public abstract class ThemeColors {
    public static int modulateAlpha(int color, int alpha) {
        // Scales the existing alpha rather than replacing it. Example: a color with alpha 128 and
        // alpha 128 gives 128*128/255 = 64 after integer division.
        return ColorUtils.setAlphaComponent(color, (Color.alpha(color) * alpha) / 255);
    }

    public static int getColorOrDefault(Context context, int attr, int defaultColor) {
        Integer resolvedColor = resolveColorOrNull(context, attr);
        return resolvedColor != null ? resolvedColor.intValue() : defaultColor;
    }

    public static int getColorFromAttrName(Context context, int attr, String errorMessage) {
        return resolveColorValue(context, MaterialAttributes.resolveTypedValueOrThrow(context, attr, errorMessage));
    }

    public static int getColorFromView(View view, int attr) {
        return resolveColorValue(view.getContext(), MaterialAttributes.resolveTypedValueOrThrow(view, attr));
    }

    public static int getColorFromViewOrDefault(View view, int attr, int defaultColor) {
        // Unlike getColorFromView, missing attributes yield the default instead of an exception.
        return getColorOrDefault(view.getContext(), attr, defaultColor);
    }

    public static Integer resolveColorOrNull(Context context, int attr) {
        TypedValue typedValue = MaterialAttributes.resolve(context, attr);
        if (typedValue == null) {
            return null;
        }
        return Integer.valueOf(resolveColorValue(context, typedValue));
    }

    public static ColorStateList getColorStateListOrDefault(Context context, int attr, ColorStateList colorStateList) {
        TypedValue typedValue = MaterialAttributes.resolve(context, attr);
        ColorStateList resolveColorStateList = typedValue != null ? resolveColorStateList(context, typedValue) : null;
        return resolveColorStateList != null ? resolveColorStateList : colorStateList;
    }

    public static ColorStateList getColorStateList(Context context, int attr) {
        TypedValue typedValue = MaterialAttributes.resolve(context, attr);
        if (typedValue == null) {
            return null;
        }
        int resourceId = typedValue.resourceId;
        // A resource reference wins; only without one is the inline data used.
        if (resourceId != 0) {
            return ContextCompat.getColorStateList(context, resourceId);
        }
        int data = typedValue.data;
        // Inline data of 0 is treated as absent and yields null, while resolveColorStateList wraps
        // any data value.
        if (data != 0) {
            return ColorStateList.valueOf(data);
        }
        return null;
    }

    public static boolean isColorLight(int color) {
        // 0 is never light; otherwise luminance above 0.5 counts as light.
        return color != 0 && ColorUtils.calculateLuminance(color) > 0.5d;
    }

    static boolean isLightTheme(Context context) {
        // Defaults to true when the theme does not define the attribute.
        return MaterialAttributes.resolveBoolean(context, R.attr.isLightTheme, true);
    }

    public static int compositeColors(int backgroundColor, int overlayColor) {
        // ColorUtils takes the foreground first, so the arguments are swapped to draw the overlay
        // over the background.
        return ColorUtils.compositeColors(overlayColor, backgroundColor);
    }

    public static int blendColors(int backgroundColor, int overlayColor, float overlayAlpha) {
        // Example: an opaque overlay (alpha 255) with overlayAlpha 0.4 gets alpha round(102.0) =
        // 102 before compositing.
        return compositeColors(backgroundColor, ColorUtils.setAlphaComponent(overlayColor, Math.round(((float) Color.alpha(overlayColor)) * overlayAlpha)));
    }

    public static int blendColorAttrs(View view, int backgroundAttr, int overlayAttr, float overlayAlpha) {
        // Both attributes must resolve on the view's theme, or resolveTypedValueOrThrow throws.
        return blendColors(getColorFromView(view, backgroundAttr), getColorFromView(view, overlayAttr), overlayAlpha);
    }

    private static int resolveColorValue(Context context, TypedValue typedValue) {
        int resourceId = typedValue.resourceId;
        // A nonzero resourceId means the attribute points at a color resource; otherwise data
        // already holds the ARGB value.
        if (resourceId != 0) {
            return ContextCompat.getColor(context, resourceId);
        }
        return typedValue.data;
    }

    private static ColorStateList resolveColorStateList(Context context, TypedValue typedValue) {
        int resourceId = typedValue.resourceId;
        if (resourceId != 0) {
            return ContextCompat.getColorStateList(context, resourceId);
        }
        return ColorStateList.valueOf(typedValue.data);
    }
}
