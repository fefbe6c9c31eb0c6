/*
 * Exposes one drawable resource id through a static constant field.
 */
package app.ui;

import zalderel.comicz.R;

public abstract class IconIds {
    public static final int iconRes = R.drawable.round_ic_rename;
}
