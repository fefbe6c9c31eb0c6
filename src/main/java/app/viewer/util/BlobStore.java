package app.viewer.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.UUID;

/**
 * Keeps each blob as one file, named by its id, under filesDir/blobs.
 */
public final class BlobStore {
	public static final Companion Companion = new Companion(null);

	private static final Object lock = new Object();

	private static BlobStore instance;

	private final File dir;

	private BlobStore(File file) {
		this.dir = file;
		String str = "BlobStore";
		Log.d(str, "dir:" + file);
		file.mkdirs();
	}

	public /* synthetic */ BlobStore(File file, v3.g_2 defaultConstructorMarker) {
		this(file);
	}

	public static final /* synthetic */ Object access$getLock$cp() {
		return lock;
	}

	public static final /* synthetic */ BlobStore access$getInstance$cp() {
		return instance;
	}

	public final void deleteAll() {
		// listFiles returns null if the directory is missing or unreadable; then nothing is
		// deleted.
		File[] listFiles = this.dir.listFiles();
		if (listFiles != null) {
			for (File file : listFiles) {
				String str = "BlobStore";
				long mark = D3.h_2.a.a();
				Boolean deleted = file.delete();
				D3.i_2 invoke = new D3.i_2(deleted, D3.h_2.a_2.b(mark), null);
				Log.d(str, "blob:" + file.getName() + " deleted:" + ((Boolean) invoke.a()).booleanValue() + " " + D3.a_2.A(invoke.b()) + " [ms] ");
			}
		}
	}

	/**
	 * A missing file is not an error; the log just shows deleted:false.
	 */
	public final void delete(String str) {
		v3.m_2.f(str, "id");
		long mark = D3.h_2.a.a();
		Boolean deleted = new File(this.dir, str).delete();
		D3.i_2 invoke = new D3.i_2(deleted, D3.h_2.a_2.b(mark), null);
		String str2 = "BlobStore";
		Log.d(str2, "blob:" + str + " deleted:" + ((Boolean) invoke.a()).booleanValue() + " " + D3.a_2.A(invoke.b()) + " [ms] ");
	}

	public final byte[] read(String str) {
		try {
			v3.m_2.f(str, "id");
			long mark = D3.h_2.a.a();
			File file = new File(this.dir, str);
			byte[] array;
			try {
				array = r3.d_2.a(file);
			} catch (FileNotFoundException e) {
				throw new IOException("blob not found", e);
			}
			D3.i_2 invoke = new D3.i_2(array, D3.h_2.a_2.b(mark), null);
			byte[] result = (byte[]) invoke.a();
			long duration = invoke.b();
			String str4 = "BlobStore";
			Log.d(str4, "blob:" + str + " " + result.length + " [bytes] read " + D3.a_2.k(duration) + " [ms] ");
			return result;
		} catch (Throwable undeclared) {
			// Rethrows the same throwable unchanged, so an IOException reaches callers even though
			// no throws clause declares it.
			throw rethrow(undeclared);
		}
	}

	public final String write(byte[] bArr) {
		try {
			v3.m_2.f(bArr, "blob");
			long mark = D3.h_2.a.a();
			// Random UUID names make every write a new file; callers must keep the returned id to
			// read or delete it.
			String uuid = UUID.randomUUID().toString();
			v3.m_2.e(uuid, "randomUUID().toString()");
			File file = new File(this.dir, uuid);
			try {
				r3.d_2.b(file, bArr);
			} catch (FileNotFoundException e) {
				throw new IOException("creating blob file failed", e);
			}
			D3.i_2 invoke = new D3.i_2(uuid, D3.h_2.a_2.b(mark), null);
			String id = (String) invoke.a();
			long duration = invoke.b();
			String str = "BlobStore";
			Log.d(str, "blob:" + id + " " + bArr.length + " [bytes] inserted " + D3.a_2.k(duration) + " [ms] ");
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

		public /* synthetic */ Companion(v3.g_2 defaultConstructorMarker) {
			this();
		}

		/**
		 * Created once per process under the lock; later calls ignore their context and return the
		 * first instance.
		 */
		public final BlobStore getInstance(Context context) {
			BlobStore blobStore;
			v3.m_2.f(context, "context");
			Object lock = BlobStore.access$getLock$cp();
			synchronized (lock) {
				if (BlobStore.access$getInstance$cp() == null) {
					BlobStore.instance = new BlobStore(new File(context.getFilesDir(), "blobs"), null);
				}
				blobStore = BlobStore.access$getInstance$cp();
				v3.m_2.c(blobStore);
			}
			return blobStore;
		}
	}
}
