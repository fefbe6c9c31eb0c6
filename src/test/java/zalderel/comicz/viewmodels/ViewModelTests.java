package zalderel.comicz.viewmodels;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.DocumentsContract;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.RuntimeEnvironment;

import host.ExternalStorageDocumentsProvider;
import saf.DocumentTreeProviderTest;
import storage.StorageProvider;
import zalderel.comicz.caches.FileCache;
import zalderel.comicz.caches.ThumbnailCache;
import zalderel.comicz.caches.ThumbnailCache2;
import zalderel.comicz.storages.SafStorage;
import zalderel.comicz.storages.StorageService;
import zalderel.comicz.storages.StorageServiceCore;
import zalderel.comicz.storages.StorageStore;
import zalderel.comicz.storages.StorageStoreTest;

/**
 * What the view-model tests share: the folder "Comics" of external storage, picked as a document tree
 * (the host's documents stand-in) and added through the store; pictures and comic archives written
 * into it; and a wait that runs the main looper while the view models work in the background.
 */
final class ViewModelTests {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Drops the store and the caches of an earlier test: each test has its own files folder. */
    static void forgetStore() {
        StorageStoreTest.Companion.forgetInstances(StorageStore.class, FileCache.class, ThumbnailCache.class, ThumbnailCache2.class);
    }

    /** Adds "Comics" as a storage of a fresh store. */
    static StorageService.StorageSession addComics() throws Exception {
        forgetStore();
        DocumentTreeProviderTest.treeOfComics();
        String tree = DocumentsContract.buildTreeDocumentUri(ExternalStorageDocumentsProvider.AUTHORITY, "primary:Comics").toString();
        StorageStore store = StorageStore.Companion.getInstance(app());
        store.insertStorage(new StorageServiceCore.StorageInfo(null, "saf", tree, "Comics",
                SafStorage.Companion.buildParameters(tree, "Comics", false)));
        List<StorageService.StorageSession> storages = store.getStorages();
        return storages.get(storages.size() - 1);
    }

    static StorageProvider.Folder folder(StorageService.StorageSession session, String id) throws Exception {
        StorageProvider view = session.getStorageView(app());
        return (StorageProvider.Folder) view.getItem(session.getStorageStatus(app()), id == null ? view.getRootId() : id);
    }

    static File file(String path) {
        File file = new File(Environment.getExternalStorageDirectory(), "Comics/" + path);
        file.getParentFile().mkdirs();
        return file;
    }

    /** A JPEG of noise (so its size follows its pixel count) over two colors, one on each half. */
    static byte[] jpeg(int width, int height, int left, int right) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Random random = new Random(width * 31 + height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                bitmap.setPixel(x, y, 0xff000000 | ((x < width / 2 ? left : right) ^ (random.nextInt() & 0x3f3f3f)));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    static File picture(String path, int width, int height, int color, long modified, String dateTaken) throws Exception {
        File file = file(path);
        Files.write(file.toPath(), jpeg(width, height, color, color));
        if (dateTaken != null) {
            ExifInterface exif = new ExifInterface(file);
            exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, dateTaken);
            exif.saveAttributes();
        }
        file.setLastModified(modified);
        return file;
    }

    /** A comic book: a zip of JPEG pages "01.jpg", "02.jpg", ..., each of the given color on its left half and
     *  white on its right one. */
    static File comic(String path, long modified, int... colors) throws Exception {
        File file = file(path);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < colors.length; i++) {
                zip.putNextEntry(new ZipEntry(String.format("%02d.jpg", i + 1)));
                zip.write(jpeg(16, 24, colors[i], 0xffffff));
                zip.closeEntry();
            }
        }
        file.setLastModified(modified);
        return file;
    }

    /** Runs the main looper until the condition holds (the view models post their results to it). */
    static void await(BooleanSupplier done) {
        StorageStoreTest.Companion.idleUntil(done::getAsBoolean);
    }
}
