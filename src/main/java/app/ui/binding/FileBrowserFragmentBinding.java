/*
 * Holds the views of a file browser screen as public final fields, along with two bindable
 * variables: a FileBrowserFragmentViewModel and the FileBrowserFragment. A subclass passes the
 * already-located views into the constructor and implements the two setters. The getters return
 * whatever those setters last stored in the protected fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import zalderel.comicz.viewmodels.FileBrowserFragmentViewModel;
import zalderel.comicz.views.fragments.FileBrowserFragment;

import moe.feng.common.view.breadcrumbs.BreadcrumbsView;

public abstract class FileBrowserFragmentBinding extends ViewDataBinding {

    /**
     * Protected so that the implementing subclass's setViewModel can assign it; getViewModel only
     * reads it back.
     */
    @Bindable
    protected FileBrowserFragmentViewModel viewModel;
    @Bindable
    protected FileBrowserFragment fragment;
    @NonNull
    public final BreadcrumbsView breadcrumbs;
    @NonNull
    public final Button actionButton;
    @NonNull
    public final FrameLayout contentContainer;
    @NonNull
    public final FastScrollRecyclerView recyclerView;
    @NonNull
    public final TextView infoText;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    @NonNull
    public final MaterialToolbar toolbar;

    /**
     * _localFieldCount is passed on to ViewDataBinding as the number of observable slots the
     * subclass will register.
     */
    protected FileBrowserFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
            , BreadcrumbsView breadcrumbs, Button actionButton, FrameLayout contentContainer, FastScrollRecyclerView recyclerView, TextView infoText
            , SwipeRefreshLayout refreshLayout, MaterialToolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.breadcrumbs = breadcrumbs;
        this.actionButton = actionButton;
        this.contentContainer = contentContainer;
        this.recyclerView = recyclerView;
        this.infoText = infoText;
        this.refreshLayout = refreshLayout;
        this.toolbar = toolbar;
    }

    public abstract void setViewModel(@Nullable FileBrowserFragmentViewModel viewModel);

    public abstract void setFragment(@Nullable FileBrowserFragment fragment);

    public FileBrowserFragmentViewModel getViewModel() {
        return viewModel;
    }

    public FileBrowserFragment getFragment() {
        return fragment;
    }

    /**
     * Returns the same FrameLayout as contentContainer; no separate view is held for it.
     */
    public FrameLayout getFilterTagsBottomSheet() {
        return contentContainer;
    }
}
