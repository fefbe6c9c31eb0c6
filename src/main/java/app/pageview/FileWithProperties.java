/*
 * Pairs a required storage file with image properties that may be absent. Its fields never change
 * after construction, and equality and hash both cover the two fields.
 */
package app.pageview;

import app.image.ImageProperties;

import storage.StorageProvider;

import kotlin.jvm.internal.Intrinsics;

public final class FileWithProperties {
    private final StorageProvider.StorageFile file;
    private final ImageProperties imageProps;

    public FileWithProperties(StorageProvider.StorageFile file, ImageProperties imageProps) {
        // The constructor rejects a null file here, so hashCode can call file.hashCode() without a
        // check; imageProps is stored as given, null included.
        Intrinsics.checkNotNullParameter(file, "file");
        this.file = file;
        this.imageProps = imageProps;
    }

    public final StorageProvider.StorageFile getFile() {
        return this.file;
    }

    public final ImageProperties getImageProps() {
        return this.imageProps;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof FileWithProperties)) {
            return false;
        } else {
            FileWithProperties that = (FileWithProperties)other;
            if (!Intrinsics.areEqual(this.file, that.file)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.imageProps, that.imageProps);
            }
        }
    }

    @Override
    public int hashCode() {
        int result = this.file.hashCode();
        // Absent properties add 0, so the hash is then 31 × the file's hash, wrapping on int
        // overflow.
        int hash = (result * 31) + (this.imageProps == null ? 0 : this.imageProps.hashCode());
        return hash;
    }

    @Override
    public String toString() {
        return "FileWithProperties(file=" + this.file + ", imageProps=" + this.imageProps + ")";
    }
}
