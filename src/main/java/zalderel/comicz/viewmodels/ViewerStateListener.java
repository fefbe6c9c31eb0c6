/*
 * Callback for receiving the viewer's folder state: an implementer gets the storage session,
 * folder, first selected item, item and selection lists, sort key and recursion flag in a single
 * applyFolderState call.
 */
package zalderel.comicz.viewmodels;

import zalderel.comicz.storages.StorageService;

import java.util.List;

import storage.StorageProvider;

public interface ViewerStateListener {
    void applyFolderState(
            StorageService.StorageSession storageSession,
            StorageProvider.Folder folder,
            StorageProvider.Folder firstSelectedItem,
            List items,
            String sortKey,
            List selectedItems,
            boolean recursive);
}
