/*
 * Base binding type for the storages screen. It exposes the add button, the storage list and the
 * toolbar as public final fields set once in the constructor, and keeps the bound view model for
 * subclasses.
 */
package app.ui.binding;

import android.view.View;

import zalderel.comicz.viewmodels.StoragesActivityViewModel;

public abstract class StoragesActivityBinding extends androidx.databinding.ViewDataBinding {

    // bound data
    protected StoragesActivityViewModel mViewModel;
    // views
    public final com.google.android.material.floatingactionbutton.FloatingActionButton addStorageButton;
    public final androidx.recyclerview.widget.RecyclerView storagesRecyclerView;
    public final com.google.android.material.appbar.MaterialToolbar toolbar;

    protected StoragesActivityBinding(Object bindingComponent, View root, int localFieldCount
        , com.google.android.material.floatingactionbutton.FloatingActionButton addStorageButton
        , androidx.recyclerview.widget.RecyclerView storagesRecyclerView
        , com.google.android.material.appbar.MaterialToolbar toolbar
        ) {
        // localFieldCount is the number of observed objects the subclass will register. The three
        // views arrive already cast from the inflated layout.
        super(bindingComponent, root, localFieldCount);
        this.addStorageButton = addStorageButton;
        this.storagesRecyclerView = storagesRecyclerView;
        this.toolbar = toolbar;
    }

    public abstract void setViewModel(StoragesActivityViewModel ViewModel);

    /**
     * Returns the view model last stored by the subclass, or null until one is set.
     */
    public StoragesActivityViewModel getViewModel() {
        return mViewModel;
    }

}
