package zalderel.comicz.viewmodels

import android.content.Context
import android.os.Build
import android.util.Log
import app.folder.FileHash
import app.folder.SortOrder
import zalderel.comicz.R
import zalderel.comicz.storages.StorageStore
import storage.StorageProvider
import java.text.Normalizer
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext

fun groupForName(fileName: String): FileNameGroup? {
    // NFD splits accented letters into base letter plus combining mark, so "É" groups under A - H
    // and voiced kana keep their kana base character.
    val normalized = Normalizer.normalize(fileName, Normalizer.Form.NFD)
    // An empty name has no first character and gets no group.
    if (normalized.isEmpty()) return null
    // codePointAt reads a full surrogate pair, so supplementary-plane kana and ideographs are
    // classified by their real block.
    val firstChar = normalized.codePointAt(0)

    // Digits
    if (Character.isDigit(firstChar)) return FileNameGroup.GROUP_0_9

    // Latin letters (A-Z, a-z)
    if ((firstChar in 65..72) || (firstChar in 97..104)) return FileNameGroup.GROUP_A_H
    if ((firstChar in 73..80) || (firstChar in 105..112)) return FileNameGroup.GROUP_I_P
    if ((firstChar in 81..90) || (firstChar in 113..122)) return FileNameGroup.GROUP_Q_Z

    // Japanese scripts (Hiragana, Katakana and rarer kana blocks)
    val block = Character.UnicodeBlock.of(firstChar)
    if (block == Character.UnicodeBlock.HIRAGANA ||
        block == Character.UnicodeBlock.KATAKANA ||
        block == Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS ||
        firstChar in 65381..65439 || // KATAKANA_HALFWIDTH_AND_FULLWIDTH_FORMS subset
        block == Character.UnicodeBlock.KANA_SUPPLEMENT ||
        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && block == Character.UnicodeBlock.KANA_EXTENDED_A) ||
        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && block == CharacterBlocks.getSmallKanaBlock())) return FileNameGroup.GROUP_KANA

    // Kanji
    if (Character.isIdeographic(firstChar)) return FileNameGroup.GROUP_IDEOGRAPHIC

    return FileNameGroup.GROUP_OTHERS
}

fun groupForSize(size: Long?): SizeGroup? {
    if (size == null) return null
    for (group in SizeGroup.values()) {
        // The first group in declaration order whose range contains the size wins. Groups with a
        // null range never match.
        if (group.range?.contains(size) == true) return group
    }
    // A size matched by no range lands here, while a null size gets no group at all.
    return SizeGroup.GROUP_OTHERS
}

fun List<StorageItemViewModel>.archivedFolders(): List<StorageArchivedFolderViewModel> {
    // The cast relies on itemType matching the subclass; a mismatch throws ClassCastException.
    return filter { it.itemType == StorageProvider.ItemType.ARCHIVED_FOLDER }.map { it as StorageArchivedFolderViewModel }
}

fun List<StorageItemViewModel>.files(): List<StorageFileViewModel> {
    return filter { it.itemType == StorageProvider.ItemType.FILE }.map { it as StorageFileViewModel }
}

fun List<StorageItemViewModel>.folders(): List<StorageFolderViewModel> {
    return filter { it.itemType == StorageProvider.ItemType.FOLDER }.map { it as StorageFolderViewModel }
}

fun List<StorageItemViewModel>.groupByAuthor(groupOrder: SortOrder, collator: Comparator<in String>): List<Pair<String?, List<StorageItemViewModel>>> {
    // groupBy keeps keys in first-seen order and items in list order. Because sortedWith is
    // stable, authors the collator ranks equal stay in that order.
    val groups = groupBy({ it.author }, { it })
    // Ascending puts the null-author group first, and descending puts it last.
    return if (groupOrder == SortOrder.ASCENDING) {
        groups.toList().sortedWith { g1, g2 ->
            val author1 = g1.first
            val author2 = g2.first
            if (author1 === author2)
                0
            else if (author1 == null && author2 == null)
                0
            else if (author1 == null)
                -1
            else if (author2 == null)
                1
            else
                collator.compare(author1, author2)
        }
    }
    else {
        groups.toList().sortedWith { g1, g2 ->
            val author1 = g1.first
            val author2 = g2.first
            if (author1 === author2)
                0
            else if (author1 == null && author2 == null)
                0
            else if (author1 == null)
                1
            else if (author2 == null)
                -1
            else
                -collator.compare(author1, author2)
        }
    }
}

fun List<StorageItemViewModel>.groupByDateTaken(groupOrder: SortOrder): List<Pair<Date?, List<StorageItemViewModel>>> {
    val groups = groupBy({ it.dateTakenGroup }, { it })
    return if (groupOrder == SortOrder.ASCENDING) {
        // compareValues ranks null below any value, so the null group comes first when ascending
        // and last when descending.
        groups.toList().sortedWith { g1, g2 -> compareValues(g1.first, g2.first) }
    }
    else {
        groups.toList().sortedWith { g1, g2 -> compareValues(g2.first, g1.first) }
    }
}

fun List<StorageItemViewModel>.groupByImageSize(groupOrder: SortOrder): List<Pair<Dimensions?, List<StorageItemViewModel>>> {
    val groups = groupBy({ it.imageSize }, { it })
    return if (groupOrder == SortOrder.ASCENDING) {
        groups.toList().sortedWith { g1, g2 -> compareValues(g1.first, g2.first) }
    }
    else {
        groups.toList().sortedWith { g1, g2 -> compareValues(g2.first, g1.first) }
    }
}

fun List<StorageItemViewModel>.groupByModifiedTime(groupOrder: SortOrder): List<Pair<Date?, List<StorageItemViewModel>>> {
    val groups = groupBy({ it.modifiedTimeGroup }, { it })
    return if (groupOrder == SortOrder.ASCENDING) {
        groups.toList().sortedWith { g1, g2 -> compareValues(g1.first, g2.first) }
    }
    else {
        groups.toList().sortedWith { g1, g2 -> compareValues(g2.first, g1.first) }
    }
}

fun List<StorageItemViewModel>.groupByNameGroup(groupOrder: SortOrder): List<Pair<FileNameGroup?, List<StorageItemViewModel>>> {
    val groups = groupBy({ it.nameGroup }, { it })
    return if (groupOrder == SortOrder.ASCENDING) {
        groups.toList().sortedWith { g1, g2 -> compareValues(g1.first, g2.first) }
    }
    else {
        groups.toList().sortedWith { g1, g2 -> compareValues(g2.first, g1.first) }
    }
}

fun List<StorageItemViewModel>.groupByRating(groupOrder: SortOrder): List<Pair<ItemGroup?, List<StorageItemViewModel>>> {
    val groups = groupBy({ it.ratingViewModel?.ratingGroup }, { it })
    return if (groupOrder == SortOrder.ASCENDING) {
        groups.toList().sortedWith { g1, g2 -> compareValues(g1.first, g2.first) }
    }
    else {
        groups.toList().sortedWith { g1, g2 -> compareValues(g2.first, g1.first) }
    }
}

fun List<StorageItemViewModel>.groupBySize(groupOrder: SortOrder): List<Pair<SizeGroup?, List<StorageItemViewModel>>> {
    val groups = groupBy({ it.sizeGroup }, { it })
    return if (groupOrder == SortOrder.ASCENDING) {
        groups.toList().sortedWith { g1, g2 -> compareValues(g1.first, g2.first) }
    }
    else {
        groups.toList().sortedWith { g1, g2 -> compareValues(g2.first, g1.first) }
    }
}

fun ratingGroupOf(rating: Float?): ItemGroup? {
    if (rating == null) return null
    // toInt truncates, so 3.7 gives GROUP_3. Ratings below 1 (including 0.5 and NaN) or of 6 and
    // above get no group.
    return when (rating.toInt()) {
        1 -> ItemGroup.GROUP_1
        2 -> ItemGroup.GROUP_2
        3 -> ItemGroup.GROUP_3
        4 -> ItemGroup.GROUP_4
        5 -> ItemGroup.GROUP_5
        else -> null
    }
}

fun FileNameGroup.fileNameGroupTitle(context: Context): String {
    return when (this) {
        FileNameGroup.GROUP_0_9 -> "0 - 9"
        FileNameGroup.GROUP_A_H -> "A - H"
        FileNameGroup.GROUP_I_P -> "I - P"
        FileNameGroup.GROUP_Q_Z -> "Q - Z"
        FileNameGroup.GROUP_KANA -> context.getString(R.string.title_group_kana)
        FileNameGroup.GROUP_IDEOGRAPHIC -> context.getString(R.string.title_group_ideographs)
        FileNameGroup.GROUP_OTHERS -> context.getString(R.string.title_group_others)
    }
}

fun SizeGroup.sizeGroupTitle(context: Context): String {
    return when (this) {
        SizeGroup.GROUP_0_4KB ->  "0 - 4KB"
        SizeGroup.GROUP_4_16KB ->  "4 - 16KB"
        SizeGroup.GROUP_16_64KB ->  "16 - 64KB"
        SizeGroup.GROUP_64_256KB ->  "64 - 256KB"
        SizeGroup.GROUP_256_1MB ->  "256KB - 1MB"
        SizeGroup.GROUP_1_4MB ->  "1 - 4MB"
        SizeGroup.GROUP_4_16MB ->  "4 - 16MB"
        SizeGroup.GROUP_16_64MB ->  "16 - 64MB"
        SizeGroup.GROUP_64_256MB ->  "64 - 256MB"
        SizeGroup.GROUP_256_1GB ->  "256MB - 1GB"
        SizeGroup.GROUP_1_4GB ->  "1 - 4GB"
        SizeGroup.GROUP_4_MAX ->  ">= 4GB"
        SizeGroup.GROUP_OTHERS ->  context.getString(R.string.title_group_others)
    }
}

fun ItemGroup.ratingGroupStars(context: Context): String {
    return when (this) {
        ItemGroup.GROUP_1 ->  "\u2605"
        ItemGroup.GROUP_2 ->  "\u2605\u2605"
        ItemGroup.GROUP_3 ->  "\u2605\u2605\u2605"
        ItemGroup.GROUP_4 ->  "\u2605\u2605\u2605\u2605"
        ItemGroup.GROUP_5 ->  "\u2605\u2605\u2605\u2605\u2605"
    }
}

// Hashes the files in parallel (bounded by the semaphore), then saves each hash and attaches it to its item
suspend fun calcHashes(items: List<StorageItemViewModel>, storage: StorageStore, semaphore: Semaphore) {
    withContext(Dispatchers.IO) {
        val jobs = items.map { item ->
            async {
                try {
                    // acquire is outside the inner try, so release runs only for a permit actually
                    // taken.
                    semaphore.acquire()
                    val result = try {
                        item.calcHash()
                    }
                    finally {
                        // The permit is released before saving, so it only bounds concurrent
                        // hashing.
                        semaphore.release()
                    }

                    if (result != null) {
                        // A non-file model fails this cast and is logged below like any other
                        // error.
                        storage.insertFile(item.storageViewModel.id, item.model as StorageProvider.StorageFile, result.first, result.second)
                        item.hash = FileHash(item.storageViewModel.id, (item.model as StorageProvider.StorageFile).id, (item.model as StorageProvider.StorageFile).version, result.first, result.second)
                    }
                }
                catch (e: Throwable) {
                    // Each failure is caught and logged here, so it never fails its async job or
                    // cancels the other hashes.
                    Log.i("calcHash", "${item.name} $e")
                }
            }
        }
        // The function returns only after every item has been hashed or has failed.
        jobs.awaitAll()
    }
}
