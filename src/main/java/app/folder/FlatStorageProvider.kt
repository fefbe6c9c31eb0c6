package app.folder

import android.util.Log
import app.storage.StorageProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext

class FlatStorageProvider(
    private val sourceProvider: StorageProvider,
    private val batchSize: Int = 8,
) : StorageProvider {
  private class FlatFolder(
      val sourceFolder: StorageFolder,
      val batchSize: Int,
  ) : StorageFolder {
    override val itemType: ItemType
      get() = sourceFolder.itemType

    override val isReadOnly: Boolean
      get() = sourceFolder.isReadOnly

    override val name: String
      get() = sourceFolder.name

    override fun rename(
        context: StorageContext,
        desiredName: String,
    ): StorageItem = sourceFolder.rename(context, desiredName)

    override val id: String
      get() = sourceFolder.id

    override fun refresh(context: StorageContext) {
      sourceFolder.refresh(context)
    }

    override val modifiedTime: Long
      get() = sourceFolder.modifiedTime

    override fun loadItems(context: StorageContext): List<StorageItem> = runBlocking {
      // One semaphore is shared by the whole recursion, so at most batchSize loadItems calls run
      // at once across the entire tree.
      val semaphore = Semaphore(batchSize)
      val start = System.currentTimeMillis()
      val items = listItemsIn(semaphore, context, sourceFolder).toMutableList()
      val end = System.currentTimeMillis()
      Log.i("FlatStorageProvider", "${items.size} items list ${end - start} [ms]")
      items
    }

    override val isSyncable: Boolean
      get() = sourceFolder.isSyncable

    // Recursively collects the folder's content: files first, then archived folders,
    // then the flattened content of subfolders. A folder that fails to load counts as empty.
    private suspend fun listItemsIn(
        semaphore: Semaphore,
        context: StorageContext,
        folder: StorageFolder,
    ): List<StorageItem> =
        withContext(Dispatchers.IO) {
          val items =
              try {
                // The permit covers only this folder's own load and is released before subfolders
                // are awaited, so a parent never holds a permit while its children wait for one.
                semaphore.acquire()
                try {
                  folder.loadItems(context)
                } finally {
                  semaphore.release()
                }
              } catch (e: Throwable) {
                emptyList()
              }
          val result = mutableListOf<StorageItem>()
          result.addAll(items.filter { it.itemType == ItemType.FILE })
          result.addAll(items.filter { it.itemType == ItemType.ARCHIVED_FOLDER })
          result.addAll(
              items
                  .filter { it.itemType == ItemType.FOLDER }
                  .map { async { listItemsIn(semaphore, context, it as StorageFolder) } }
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
      // Only plain folders are wrapped, so their subfolders disappear into a flat list; archived
      // folders are returned unflattened.
      ItemType.FOLDER -> FlatFolder(item as StorageFolder, batchSize)
      ItemType.ARCHIVED_FOLDER -> item
    }
  }

  override val rootItemId: String
    get() = sourceProvider.rootItemId
}
