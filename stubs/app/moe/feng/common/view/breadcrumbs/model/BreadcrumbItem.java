// Stand-in for moe.feng:BreadcrumbsView's item model (JitPack; no registry here serves it), written
// from its caller (FileBrowserFragment.updateBreadcrumbs: one crumb from a list of names) and from
// BreadcrumbsView, which shows the selected name: the first.
package moe.feng.common.view.breadcrumbs.model;

import java.util.List;

public class BreadcrumbItem {
    private final List<String> items;

    public BreadcrumbItem(List<String> items) {
        this.items = items;
    }

    public String getSelectedItem() {
        return items.get(0);
    }
}
