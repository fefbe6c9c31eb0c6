package app.db;

import androidx.lifecycle.s_2;

import java.util.List;

import k3.d_2;

/**
 * Abstract; a subclass supplies every operation. Methods that take a d_2 return Object, and the
 * others return their result directly.
 */
public abstract class DbDao {

    public abstract Object insertFullFile(Author fullFile, d_2 continuation);

    public abstract Object upsertFullFile(Author fullFile, d_2 continuation);

    public abstract Object deleteFullFile(Author fullFile, d_2 continuation);

    public abstract long insertFile(FolderBrowserSettings folderBrowserSettings);

    public abstract Object insertTag(DbTag tag, d_2 continuation);

    public abstract Object insertTags(List list, d_2 continuation);

    public abstract Object deleteTag(DbTag tag, d_2 continuation);

    public abstract int updateFile(FolderBrowserSettings folderBrowserSettings);

    public abstract Object updateFolder(FolderViewerImageEffectSettings folderViewerImageEffectSettings, d_2 continuation);

    public abstract Object updateFolderDetail(FileHashRating fileHashRating, d_2 continuation);

    public abstract Object updateTag(DbTag tag, d_2 continuation);

    public abstract Object clearFiles(d_2 continuation);

    public abstract int countFiles();

    public abstract Object clearFolders(d_2 continuation);

    public abstract int countFolders();

    public abstract Object clearTags(byte[] hash, d_2 continuation);

    public abstract int countTags();

    public abstract Object deleteAllHistoryItems(d_2 continuation);

    public abstract int countHistoryItems();

    public abstract long insertHistoryItem(DbHistoryItem item);

    public abstract int updateHistoryItem(DbHistoryItem item);

    public abstract int deleteHistoryItem(DbHistoryItem item);

    /**
     * Keyed by the same storageId and folderId pair that DbHistoryItem holds. getFullFolder,
     * getFolderBrowserSettings and getFolderViewerSettings use the same pair of arguments.
     */
    public abstract DbHistoryItem getHistoryItem(long storageId, String folderId);

    public abstract long insertStorage(DbStorage storage);

    public abstract int updateStorage(DbStorage storage);

    public abstract int deleteStorage(DbStorage storage);

    public abstract Object deleteStorageById(long storageRowId, d_2 continuation);

    public abstract DbStorage getStorage(long storageId);

    /**
     * Returns a raw List, so the element type is not declared here.
     */
    public abstract List getStorages();

    public abstract Object insertStorageId(long storageId, d_2 continuation);

    public abstract Object insertFolderId(String folderId, d_2 continuation);

    /**
     * Takes one storage row id plus a list of folder ids, so several folders of one storage go in
     * a single call.
     */
    public abstract Object deleteFolder(long storageRowId, List folderIds, d_2 continuation);

    public abstract Object insertFolderDetail(FileHashRating detail, d_2 continuation);

    public abstract Object deleteFolderDetails(String folderId, d_2 continuation);

    public abstract long insertFullFolder(DbFullFolder full);

    public abstract int updateFullFolder(DbFullFolder full);

    public abstract DbFullFolder getFullFolder(long storageId, String folderId);

    /**
     * Takes no key, unlike getFullFolder.
     */
    public abstract DbFullFolder getDefaultFullFolder();

    public abstract FolderBrowserSettings getFolderBrowserSettings(long storageId, String folderId);

    public abstract void saveOAuth2Storage(DbOAuth2Storage entity);

    public abstract DbOAuth2Storage getOAuth2Storage(long storageId);

    public abstract String queryString();

    public abstract Object deleteFileDb(byte[] hash, d_2 continuation);

    public abstract s_2 observeFileByHash(byte[] fileHash);

    public abstract s_2 observeAllHistoryItems();

    public abstract s_2 observeAllTags();

    public abstract s_2 observeTagsByHash(byte[] fileHash);

    public abstract s_2 observeTagsByIds(List tagIds);

    public abstract s_2 observeTagsByIds2(List tagIds);

    public abstract s_2 observeFolderDetails();

    public abstract s_2 observeAllStorages();

    public abstract s_2 observeStorage(long storageId);

    public abstract s_2 observeStorageFolders(long storageId);

    public abstract s_2 observeFolders(long storageId, List folderIds);

    public abstract int updateFolderViewerSettings(DbFolderViewerSettings settings);

    public abstract long insertFolderViewerSettings(DbFolderViewerSettings folderViewerSettings);

    public abstract DbFolderViewerSettings getFolderViewerSettings(long storageId, String folderId);

    /**
     * Takes no key, unlike getFolderViewerSettings.
     */
    public abstract DbFolderViewerSettings getDefaultFolderViewerSettings();

}
