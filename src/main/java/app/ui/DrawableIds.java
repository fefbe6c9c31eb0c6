/*
 * Exposes a single drawable resource id as a static constant.
 */
package app.ui;

import zalderel.comicz.R;

public abstract class DrawableIds {
    public static final int drawableRes = R.drawable.circle_drawable;
}
