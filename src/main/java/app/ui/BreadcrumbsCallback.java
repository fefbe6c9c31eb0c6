/*
 * Callback contract for a breadcrumbs view: handle item clicks and bind item data.
 */
package app.ui;

import moe.feng.common.view.breadcrumbs.BreadcrumbsView;

public interface BreadcrumbsCallback {
    void onItemClick(BreadcrumbsView breadcrumbsView, int i);

    void bindItem(BreadcrumbsView breadcrumbsView, int i, Object obj);
}
