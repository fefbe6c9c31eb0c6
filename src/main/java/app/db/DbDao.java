/*
 * Declares the database operations over the app.db entities: authors, tags, file hashes with
 * ratings, storages with OAuth2 records, history items, and folder and file settings. Operations
 * come in three styles. Suspending calls deliver their result through the Continuation, blocking
 * calls return a long, an int, a value or nothing at once, and observe methods return LiveData
 * that a caller can watch. The lookups for history items, folders, files and folder viewer
 * settings all take a storage id plus a folder id string.
 */
package app.db;

import androidx.lifecycle.LiveData;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Abstract; a subclass supplies every operation. Methods that take a Continuation return Object,
 * and the others return their result directly.
 */
public abstract class DbDao {

    public abstract Object insertAuthor(Author author, Continuation<? super Long> continuation);

    public abstract Object updateAuthor(Author author, Continuation<? super Unit> continuation);

    public abstract Object deleteAuthor(Author author, Continuation<? super Unit> continuation);

    /**
     * This insertFile takes FolderBrowserSettings and blocks, while the insertFile taking a
     * DbImageFile suspends; Java tells the two overloads apart only by argument type.
     */
    public abstract long insertFile(FolderBrowserSettings folderBrowserSettings);

    public abstract Object insertTag(DbTag tag, Continuation<? super Long> continuation);

    public abstract Object insertFileHashes(List<DbFileHash> list, Continuation<? super Unit> continuation);

    public abstract Object deleteTag(DbTag tag, Continuation<? super Unit> continuation);

    public abstract int updateFile(FolderBrowserSettings folderBrowserSettings);

    /**
     * updateFolder suspends while updateFolderImageEffectSettings blocks and returns an int,
     * though both take the same FolderViewerImageEffectSettings type.
     */
    public abstract Object updateFolder(FolderViewerImageEffectSettings folderViewerImageEffectSettings, Continuation<? super Unit> continuation);

    public abstract Object updateRating(FileHashRating fileHashRating, Continuation<? super Unit> continuation);

    public abstract Object updateTag(DbTag tag, Continuation<? super Unit> continuation);

    /**
     * Files, folders and tags each have a suspending clear method and a blocking reset method;
     * both forms take no argument, and only the reset form returns a value, an int.
     */
    public abstract Object clearFiles(Continuation<? super Unit> continuation);

    public abstract int resetFiles();

    public abstract Object clearFolders(Continuation<? super Unit> continuation);

    public abstract int resetFolders();

    public abstract Object clearTags(Continuation<? super Unit> continuation);

    public abstract int resetTags();

    public abstract Object deleteAllHistoryItems(Continuation<? super Unit> continuation);

    public abstract int cleanup();

    public abstract long insertHistoryItem(DbHistoryItem item);

    public abstract int updateHistoryItem(DbHistoryItem item);

    public abstract int deleteHistoryItem(DbHistoryItem item);

    /**
     * Keyed by the same storageId and folderId pair that DbHistoryItem holds. findFolder,
     * findFile and findFolderViewerSettings use the same pair of arguments.
     */
    public abstract DbHistoryItem findHistoryItem(long storageId, String folderId);

    public abstract long insertStorage(DbStorage storage);

    public abstract int updateStorage(DbStorage storage);

    public abstract int deleteStorage(DbStorage storage);

    public abstract Object findAuthorById(long id, Continuation<? super Author> continuation);

    public abstract DbStorage findStorage(long storageId);

    public abstract List<DbStorage> getAllStorages();

    public abstract Object findTagById(long id, Continuation<? super DbTag> continuation);

    public abstract Object findTagByKey(String name, Continuation<? super DbTag> continuation);

    /**
     * Takes one storage row id plus a list of file ids, so several files of one storage go in
     * a single call.
     */
    public abstract Object findFiles(long storageRowId, List<String> fileIds, Continuation<? super List<DbImageFile>> continuation);

    public abstract Object insertRating(FileHashRating rating, Continuation<? super Long> continuation);

    public abstract Object findAuthorByKey(String name, Continuation<? super Author> continuation);

    public abstract long insertFolder(FolderViewerImageEffectSettings full);

    public abstract int updateFolderImageEffectSettings(FolderViewerImageEffectSettings full);

    public abstract FolderViewerImageEffectSettings findFolder(long storageId, String folderId);

    /**
     * Takes no key, unlike findFolder.
     */
    public abstract FolderViewerImageEffectSettings getCurrentFolder();

    public abstract FolderBrowserSettings findFile(long storageId, String folderId);

    /**
     * Returns nothing, so the caller gets no row id back; findOAuth2Storage reads the record back
     * by its storageId.
     */
    public abstract void saveOAuth2Storage(DbOAuth2Storage entity);

    public abstract DbOAuth2Storage findOAuth2Storage(long storageId);

    public abstract String getLastOrder();

    /**
     * Keyed by a raw byte array; observeRating, observeFileHashes and findRating take a hash in
     * the same form.
     */
    public abstract Object deleteFileHashes(byte[] hash, Continuation<? super Unit> continuation);

    public abstract LiveData<FileHashRating> observeRating(byte[] fileHash);

    public abstract LiveData<List<DbHistoryItem>> observeHistoryItems();

    public abstract LiveData<List<DbTag>> observeTags();

    public abstract LiveData<List<DbFileHash>> observeFileHashes(byte[] fileHash);

    /**
     * Takes many hashes at once and returns DbFullFileHashTag values, each a DbFileHash paired
     * with a DbTag.
     */
    public abstract LiveData<List<DbFullFileHashTag>> observeFileHashTags(List<byte[]> hashes);

    public abstract LiveData<List<FileHashRating>> observeRatings(List<byte[]> hashes);

    public abstract LiveData<List<DbFullTag>> observeFullTags();

    public abstract LiveData<List<Author>> observeAuthors();

    public abstract LiveData<Author> observeAuthor(long id);

    public abstract LiveData<DbTag> observeTag(long id);

    /**
     * Like findFiles, takes one storage id with a list of folder ids, so several folders of one
     * storage are watched through a single LiveData.
     */
    public abstract LiveData<List<DbHistoryItem>> observeHistoryItemsByFolders(long storageId, List<String> folderIds);

    public abstract int updateFolderViewerSettings(DbFolderViewerSettings settings);

    public abstract long insertFolderViewerSettings(DbFolderViewerSettings folderViewerSettings);

    public abstract DbFolderViewerSettings findFolderViewerSettings(long storageId, String folderId);

    /**
     * Takes no key, unlike findFolderViewerSettings.
     */
    public abstract DbFolderViewerSettings getFolderViewerSettings();

    public abstract Object findRating(byte[] hash, Continuation<? super FileHashRating> continuation);

    public abstract Object insertFile(DbImageFile file, Continuation<? super Long> continuation);

}
