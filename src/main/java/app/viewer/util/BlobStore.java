/*
 * Stores byte blobs as files in a "blobs" folder under the app's files directory, one file per
 * blob, named by a random UUID that serves as the blob's id. A single shared instance comes from
 * Companion.getInstance. write creates a blob and returns its id, read returns its bytes, and
 * delete or deleteAll remove blobs. Each operation logs its duration in whole milliseconds.
 */
package app.viewer.util;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.io.FilesKt;

public final class BlobStore {
	public static final Companion Companion = new Companion(null);

	/**
	 * Guards the lazy creation of instance in Companion.getInstance.
	 */
	private static final Object lock = new Object();

	private static BlobStore instance;

	private final File dir;

	private BlobStore(File file) {
		this.dir = file;
		String str = "BlobStore";
		Log.d(str, "dir:" + file);
		// The result of mkdirs is not checked, and it makes no change when the folder already
		// exists.
		file.mkdirs();
	}

	public /* synthetic */ BlobStore(File file, DefaultConstructorMarker defaultConstructorMarker) {
		this(file);
	}

	/**
	 * Companion reads lock through this accessor.
	 */
	public static final /* synthetic */ Object access$getLock$cp() {
		return lock;
	}

	/**
	 * Companion reads instance through this accessor.
	 */
	public static final /* synthetic */ BlobStore access$getInstance$cp() {
		return instance;
	}

	public final void deleteAll() {
		// listFiles returns null when the folder is missing or cannot be listed, and then nothing
		// is deleted.
		File[] listFiles = this.dir.listFiles();
		if (listFiles != null) {
			for (File file : listFiles) {
				String str = "BlobStore";
				long mark = System.nanoTime();
				// File.delete returns false rather than throwing when the file is absent, and that
				// false is only logged.
				Boolean deleted = file.delete();
				Pair<?, Long> invoke = new Pair<>(deleted, System.nanoTime() - mark);
				// toMillis truncates, so 1,500,000 ns is logged as 1 ms.
				Log.d(str, "blob:" + file.getName() + " deleted:" + ((Boolean) invoke.getFirst()).booleanValue() + " " + TimeUnit.NANOSECONDS.toMillis(invoke.getSecond()) + " [ms] ");
			}
		}
	}

	public final void delete(String str) {
		Intrinsics.checkNotNullParameter(str, "id");
		long mark = System.nanoTime();
		// An unknown id is not an error: delete just logs false.
		Boolean deleted = new File(this.dir, str).delete();
		Pair<?, Long> invoke = new Pair<>(deleted, System.nanoTime() - mark);
		String str2 = "BlobStore";
		Log.d(str2, "blob:" + str + " deleted:" + ((Boolean) invoke.getFirst()).booleanValue() + " " + TimeUnit.NANOSECONDS.toMillis(invoke.getSecond()) + " [ms] ");
	}

	public final byte[] read(String str) {
		try {
			Intrinsics.checkNotNullParameter(str, "id");
			long mark = System.nanoTime();
			File file = new File(this.dir, str);
			byte[] array;
			try {
				array = FilesKt.readBytes(file);
			} catch (Exception e) { // FileNotFoundException, undeclared by the Kotlin call
				// A missing blob becomes an IOException with the original as its cause, and other
				// exceptions pass through unchanged.
				throw e instanceof FileNotFoundException ? new IOException("blob not found", e) : e;
			}
			Pair<?, Long> invoke = new Pair<>(array, System.nanoTime() - mark);
			byte[] result = (byte[]) invoke.getFirst();
			long duration = invoke.getSecond();
			String str4 = "BlobStore";
			Log.d(str4, "blob:" + str + " " + result.length + " [bytes] read " + TimeUnit.NANOSECONDS.toMillis(duration) + " [ms] ");
			return result;
		} catch (Throwable undeclared) {
			// Checked exceptions escape through rethrow even though read declares none.
			throw rethrow(undeclared);
		}
	}

	public final String write(byte[] bArr) {
		try {
			Intrinsics.checkNotNullParameter(bArr, "blob");
			long mark = System.nanoTime();
			// A fresh random UUID per call makes a clash with an existing blob file practically
			// impossible, so writes never overwrite each other.
			String uuid = UUID.randomUUID().toString();
			Intrinsics.checkNotNullExpressionValue(uuid, "randomUUID().toString()");
			File file = new File(this.dir, uuid);
			try {
				FilesKt.writeBytes(file, bArr);
			} catch (Exception e) { // FileNotFoundException, undeclared by the Kotlin call
				throw e instanceof FileNotFoundException ? new IOException("creating blob file failed", e) : e;
			}
			Pair<?, Long> invoke = new Pair<>(uuid, System.nanoTime() - mark);
			String id = (String) invoke.getFirst();
			long duration = invoke.getSecond();
			String str = "BlobStore";
			Log.d(str, "blob:" + id + " " + bArr.length + " [bytes] inserted " + TimeUnit.NANOSECONDS.toMillis(duration) + " [ms] ");
			// The returned id is the file name that read and delete take.
			return id;
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	// Rethrows checked exceptions without declaring them.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	public static final class Companion {
		private Companion() {
		}

		public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
			this();
		}

		public static final BlobStore getInstance(Context context) {
			BlobStore blobStore;
			Intrinsics.checkNotNullParameter(context, "context");
			Object lock = BlobStore.access$getLock$cp();
			synchronized (lock) {
				if (BlobStore.access$getInstance$cp() == null) {
					// Only the first call's context decides the folder, and later calls return
					// this same instance.
					BlobStore.instance = new BlobStore(new File(context.getFilesDir(), "blobs"), null);
				}
				blobStore = BlobStore.access$getInstance$cp();
				Intrinsics.checkNotNull(blobStore);
			}
			return blobStore;
		}
	}
}
