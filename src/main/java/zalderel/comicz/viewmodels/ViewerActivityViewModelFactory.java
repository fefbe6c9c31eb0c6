/*
 * ViewModel factory for the viewer screen. It captures the storage id, folder, item lists, sort
 * key and recursion flag at construction, passes them unchanged to the ViewerActivityViewModel it
 * creates, and calls refresh on that model before returning it. Only the exact
 * ViewerActivityViewModel class is accepted.
 */
package zalderel.comicz.viewmodels;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import storage.StorageProvider;

public final class ViewerActivityViewModelFactory
    implements ViewModelProvider.Factory {

    private final Application application;
    private final long storageId;
    private final StorageProvider.Folder folder;
    private final String folderId;
    private final String folderName;
    /**
     * These lists are kept as given, without copying, until create passes them on.
     */
    private final List items;
    private final String sortKey;
    private final List selectedItems;
    private final boolean recursive;

    public ViewerActivityViewModelFactory(
            Application application,
            long storageId,
            String folderId,
            String folderName,
            StorageProvider.Folder folder,
            List items,
            String sortKey,
            List selectedItems,
            boolean recursive)
    {
        this.application = application;
        this.storageId = storageId;
        this.folder = folder;
        this.folderId = folderId;
        this.folderName = folderName;
        this.items = items;
        this.sortKey = sortKey;
        this.selectedItems = selectedItems;
        this.recursive = recursive;
    }

    @NotNull
    @SuppressWarnings("unchecked")
    @Override
    public <VM extends ViewModel> VM create(@NotNull Class<VM> modelClass) {
        if (modelClass == ViewerActivityViewModel.class) {
            var viewModel = new ViewerActivityViewModel(
                    application,
                    storageId,
                    folderId,
                    folderName,
                    folder,
                    items,
                    sortKey,
                    selectedItems,
                    recursive);

            viewModel.refresh();

            return (VM) viewModel;

        } else {
            // Unlike the tag factories, a wrong class here raises AssertionError, which is an
            // Error rather than an exception, so catch blocks for Exception will not catch it.
            throw new AssertionError();
        }
    }
}
