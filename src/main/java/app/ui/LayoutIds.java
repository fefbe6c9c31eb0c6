/*
 * Gathers three layout resource ids as static constants, one each for footer, header and item
 * views.
 */
package app.ui;

import zalderel.comicz.R;

public abstract class LayoutIds {
    public static final int layoutFooter = R.layout.item_breadcrumbs_footer_view;
    public static final int layoutHeader = R.layout.item_breadcrumbs_header_view;
    public static final int layoutItem = R.layout.item_breadcrumbs_view;
}
