/*
 * Wraps another storage provider so that opening a folder yields one flat list of every file and
 * archived folder beneath it. getItem returns files and archived folders unchanged and wraps plain
 * folders in FlatFolder, which forwards identity, naming, renaming, deletion and timestamps to the
 * source folder. Only fetchChildren differs: it blocks while listItemsIn walks the tree on the IO
 * dispatcher, fetching subfolders concurrently under one shared semaphore.
 */
package app.folder

import android.util.Log
import storage.StorageProvider
import storage.StorageProvider.Folder
import storage.StorageProvider.ItemType
import storage.StorageProvider.StorageContext
import storage.StorageProvider.StorageItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext

/**
 * batchSize becomes the permit count of the semaphore, which caps how many source fetchChildren
 * calls run at once.
 */
class FlatStorageProvider(
    private val sourceProvider: StorageProvider,
    private val batchSize: Int = 8,
) : StorageProvider {
  private class FlatFolder(
      val sourceFolder: Folder,
      val batchSize: Int,
  ) : Folder {
    override fun getItemType(): ItemType = sourceFolder.itemType

    override fun canRename(): Boolean = sourceFolder.canRename()

    override fun getName(): String = sourceFolder.name

    override fun rename(
        context: StorageContext,
        desiredName: String,
    ): StorageItem = sourceFolder.rename(context, desiredName)

    override fun getId(): String = sourceFolder.id

    override fun delete(context: StorageContext) {
      sourceFolder.delete(context)
    }

    override fun getModifiedTime(): Long? = sourceFolder.modifiedTime

    /**
     * runBlocking holds the calling thread until the whole subtree has been listed, so callers
     * should not invoke this on a thread that must stay responsive.
     */
    override fun fetchChildren(context: StorageContext): List<StorageItem> = runBlocking {
      // One semaphore is shared by the whole recursion, so at most batchSize fetchChildren calls run
      // at once across the entire tree.
      val semaphore = Semaphore(batchSize)
      val start = System.currentTimeMillis()
      val items = listItemsIn(semaphore, context, sourceFolder).toMutableList()
      val end = System.currentTimeMillis()
      Log.i("FlatStorageProvider", "${items.size} items list ${end - start} [ms]")
      items
    }

    override fun canDelete(): Boolean = sourceFolder.canDelete()

    // Recursively collects the folder's content: files first, then archived folders,
    // then the flattened content of subfolders. A folder that fails to load counts as empty.
    private suspend fun listItemsIn(
        semaphore: Semaphore,
        context: StorageContext,
        folder: Folder,
    ): List<StorageItem> =
        withContext(Dispatchers.IO) {
          val items =
              try {
                semaphore.acquire()
                try {
                  folder.fetchChildren(context)
                } finally {
                  semaphore.release()
                }
              } catch (e: Throwable) {
                emptyList()
              }
          val result = mutableListOf<StorageItem>()
          result.addAll(items.filter { it.itemType == ItemType.FILE })
          result.addAll(items.filter { it.itemType == ItemType.ARCHIVED_FOLDER })
          // Plain folder entries themselves are dropped; only their descendants appear. awaitAll
          // keeps source order, so a folder holding file a and subfolder s (with file b and empty
          // folder t) yields [a, b].
          result.addAll(
              items
                  .filter { it.itemType == ItemType.FOLDER }
                  .map { async { listItemsIn(semaphore, context, it as Folder) } }
                  .awaitAll()
                  .flatten())
          result
        }
  }

  override fun getItem(
      context: StorageContext,
      name: String,
  ): StorageItem {
    val item = sourceProvider.getItem(context, name)
    return when (item.itemType) {
      ItemType.FILE -> item
      // Archived folders are not wrapped, so their contents are never flattened into a parent
      // listing.
      ItemType.FOLDER -> FlatFolder(item as Folder, batchSize)
      ItemType.ARCHIVED_FOLDER -> item
    }
  }

  /**
   * The root id passes through unchanged.
   */
  override fun getRootId(): String = sourceProvider.rootId
}
