/*
 * Sets up app-wide behavior when the process starts and reacts to memory pressure. onCreate
 * applies the saved night mode, registers the application as a listener on the default shared
 * preferences so that a later change reapplies the night mode, and turns on dynamic colors for
 * activities. onTrimMemory empties the file cache and the thumbnail cache at three trim levels.
 * The nested ObjectCodec turns a Serializable object graph into gzipped bytes and back, and its
 * single instance is shared through the static codec field.
 */
package zalderel.comicz;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.PreferenceManager;

import zalderel.comicz.caches.FileCache;
import zalderel.comicz.caches.ThumbnailCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Objects;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import com.google.android.material.color.DynamicColors;

import kotlin.io.ByteStreamsKt;

public final class ComicZApplication extends Application implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Codec for serializing/deserializing {@link java.io.Serializable}s.
     */
    public static final ObjectCodec codec = new ObjectCodec();

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity is created, so setting the mode here lets
        // the first activity start in the saved mode.
        AppCompatDelegate.setDefaultNightMode(AppSettings.Companion.getNightMode(this));

        final SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);
        // The listener is the Application object, which lives as long as the process, so the
        // registration stays in effect for the whole run.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);

        DynamicColors.applyToActivitiesIfAvailable(this);

    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, @Nullable final String key) {
        // Android passes a null key when the preferences are cleared, so the mode is re-read in
        // that case as well.
        if (Objects.equals(key, getString(R.string.night_mode_pref_key)) || key == null) {
            AppCompatDelegate.setDefaultNightMode(AppSettings.Companion.getNightMode(this));
        }
    }

    @Override
    public void onTrimMemory(final int level) {
        super.onTrimMemory(level);
        // Only these three levels clear the caches; any other level, such as the running-low
        // levels, leaves both caches as they are.
        if (level == TRIM_MEMORY_BACKGROUND || level == TRIM_MEMORY_MODERATE || level == TRIM_MEMORY_COMPLETE) {
            FileCache.Companion.getInstance(this).clear();
            ThumbnailCache.Companion.getInstance(this).evictAll();
        }
    }

    /**
     * Codec for serializing/deserializing {@link java.io.Serializable}s.
     */
    public static final class ObjectCodec {

        /**
         * The constructor is private, so the static codec field is the only instance created here.
         */
        private ObjectCodec() {
        }

        /**
         * Serializes an object and gzips the contents.
         *
         * @param object the object to serialize
         * @return the gzipped bytes
         */
        public byte[] serialize(@NonNull final Object object) {
            try {
                byte[] bytes;

                long start = System.nanoTime();
                final ByteArrayOutputStream baos = new ByteArrayOutputStream(64 * 1024);
                // Closing the ObjectOutputStream through try-with-resources writes out its
                // buffered block data before baos.toByteArray() reads the buffer.
                try (ObjectOutputStream oos = new ObjectOutputStream(baos)) {
                    oos.writeObject(object);
                    oos.flush();
                }
                bytes = baos.toByteArray();

                // The elapsed time is in whole milliseconds because of integer division; for
                // example, 2_500_000 ns logs "2 [ms]".
                Log.d("objectToBytes", (System.nanoTime() - start) / 1000000 + " [ms]");

                start = System.nanoTime();
                final ByteArrayOutputStream gzipped = new ByteArrayOutputStream(64 * 1024);
                // Closing the GZIPOutputStream writes the gzip trailer, so toByteArray is called
                // only after the block has ended.
                try (GZIPOutputStream gzos = new GZIPOutputStream(gzipped)) {
                    gzos.write(bytes);
                    gzos.flush();
                }
                byte[] newBytes = gzipped.toByteArray();

                Log.d("objectToBytes", bytes.length + " -> " + newBytes.length + " [bytes] " + (System.nanoTime() - start) / 1000000 + " [ms]");

                bytes = newBytes;

                return bytes;
            } catch (final Throwable t) {
                // Any failure is rethrown unchanged and unwrapped, including checked IOException,
                // and the outer throw only satisfies the compiler.
                throw sneakyThrow(t);
            }
        }

        /**
         * Deserializes gzipped bytes into an object.
         *
         * @param bytes the gzipped bytes
         * @return the deserialized object
         */
        public Object deserialize(@NonNull byte[] bytes) {
            try {
                long start = System.nanoTime();
                final ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                byte[] unzipped;
                try (final GZIPInputStream gzis = new GZIPInputStream(bais)) {
                    // Reads the decompressed stream to its end. Input that is not gzip makes the
                    // GZIPInputStream constructor throw before this line runs.
                    unzipped = ByteStreamsKt.readBytes(gzis);
                }
                byte[] newBytes = unzipped;

                Log.d("bytesToObject", bytes.length + " -> " + newBytes.length + " [bytes] " + (System.nanoTime() - start) / 1000000 + " [ms]");

                bytes = newBytes;

                start = System.nanoTime();
                final ByteArrayInputStream objectInput = new ByteArrayInputStream(bytes);
                Object value;
                try (final ObjectInputStream ois = new ObjectInputStream(objectInput)) {
                    // A ClassNotFoundException or a corrupt stream surfaces unchecked through
                    // sneakyThrow, and callers get a plain Object that they must cast.
                    value = ois.readObject();
                }
                Log.d("bytesToObject", (System.nanoTime() - start) / 1000000 + " [ms]");

                return value;
            } catch (final Throwable t) {
                throw sneakyThrow(t);
            }
        }

        // Rethrows checked exceptions without declaring them.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
            // T is erased, so the cast checks nothing and the original throwable is thrown as it
            // is. The RuntimeException return type exists only so callers can write "throw
            // sneakyThrow(t)".
            throw (T) thrown;
        }
    }
}
