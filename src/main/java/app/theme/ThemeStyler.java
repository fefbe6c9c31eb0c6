/*
 * Applies a theme overlay style to a context's theme with force set to true, so its values replace
 * ones already there. For an Activity it also applies the overlay to the theme of the decor view's
 * context, which can be a different theme. The decor view is only peeked, not created, so that
 * second step is skipped before the window has a decor.
 */
package app.theme;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;

public abstract class ThemeStyler {
    public static void applyThemeOverlay(Context context, int themeOverlay) {
        context.getTheme().applyStyle(themeOverlay, true);
        if (context instanceof Activity) {
            Resources.Theme activityTheme = getActivityTheme((Activity) context);
            if (activityTheme != null) {
                activityTheme.applyStyle(themeOverlay, true);
            }
        }
    }

    private static Resources.Theme getActivityTheme(Activity activity) {
        Context context;
        Window window = activity.getWindow();
        if (window == null) {
            return null;
        }
        // peekDecorView returns null rather than building the decor, so an early call changes only
        // the context theme.
        View decorView = window.peekDecorView();
        if (decorView == null || (context = decorView.getContext()) == null) {
            return null;
        }
        return context.getTheme();
    }
}
