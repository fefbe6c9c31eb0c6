/*
 * Builds the file-browser fragment's view model from a storage id, breadcrumbs, a folder (given by
 * id or as an object) and search options. The factory also starts the view model's first refresh
 * before handing it out.
 */
package zalderel.comicz.viewmodels;

import storage.StorageProvider;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.List;

public final class FileBrowserViewModelFactory implements ViewModelProvider.Factory {

    private final Application application;

    private final long storageId;

    private final List<String> breadcrumbs;

    private final String folderId;

    private final StorageProvider.Folder folder;

    private final SearchOptions searchOptions;

    public FileBrowserViewModelFactory(Application application, long storageId, List<String> breadcrumbs, String folderId, StorageProvider.Folder folder, SearchOptions searchOptions) {
        this.application = application;
        this.storageId = storageId;

        this.breadcrumbs = breadcrumbs;
        this.folderId = folderId;
        this.folder = folder;
        this.searchOptions = searchOptions;

        // The check fails only when both are null. Either a folderId or a folder object on its own
        // is enough.
        if (this.folderId == null && this.folder == null) {
            throw new IllegalArgumentException("both folderId and folder must not be null");
        }
    }

    @Override
    public ViewModel create(Class modelClass) {

        // Identity comparison: only the exact FileBrowserFragmentViewModel class is built. Other
        // classes throw IllegalArgumentException.
        if (modelClass != FileBrowserFragmentViewModel.class) {
            throw new IllegalArgumentException("modelClass");
        }

        FileBrowserFragmentViewModel viewModel =new FileBrowserFragmentViewModel(
                this.application,
                this.storageId,
                this.breadcrumbs,
                this.folderId,
                this.folder,
                this.searchOptions
        );

        // Refresh runs once, here at creation, so the caller receives a view model that is already
        // loading.
        viewModel.refresh();

        return viewModel;
    }
}
