/*
 * Holds a required image object together with optional file entries for the page and for its left
 * and right neighbours. Fields are never reassigned: withBitmapOrDrawable puts a new image into a
 * fresh instance that keeps the same three file references. equals and hashCode cover all four
 * fields, so two instances with the same image but different neighbours are not equal. The masked
 * constructor lets a caller supply only some of the files and have the rest stored as null.
 */
package app.pageview;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

public final class PageViewBitmap {
    private final Object bitmapOrDrawable;
    private final FileWithProperties leftFile;
    private final FileWithProperties file;
    private final FileWithProperties rightFile;

    public PageViewBitmap(Object bitmapOrDrawable,
                          FileWithProperties leftFile,
                          FileWithProperties file,
                          FileWithProperties rightFile) {
        // Only the image is checked, so any of the three files may be null.
        Intrinsics.checkNotNullParameter(bitmapOrDrawable, "bitmapOrDrawable");
        this.bitmapOrDrawable = bitmapOrDrawable;
        this.leftFile = leftFile;
        this.file = file;
        this.rightFile = rightFile;
    }

    public final PageViewBitmap withBitmapOrDrawable(Object newBitmapOrDrawable) {
        Intrinsics.checkNotNullParameter(newBitmapOrDrawable, "newBitmapOrDrawable");
        return new PageViewBitmap(newBitmapOrDrawable, this.leftFile, this.file, this.rightFile);
    }

    public final Object getBitmapOrDrawable() {
        return this.bitmapOrDrawable;
    }

    public final FileWithProperties getFile() {
        return this.file;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof PageViewBitmap)) {
            return false;
        } else {
            PageViewBitmap that = (PageViewBitmap)other;
            if (!Intrinsics.areEqual(this.bitmapOrDrawable, that.bitmapOrDrawable)) {
                return false;
            } else if (!Intrinsics.areEqual(this.leftFile, that.leftFile)) {
                return false;
            } else if (!Intrinsics.areEqual(this.file, that.file)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.rightFile, that.rightFile);
            }
        }
    }

    @Override
    public int hashCode() {
        // This is a 31-multiplier chain in field order where null files add 0; with all three
        // files null the result is the image hash × 29791 (31³), wrapping on overflow.
        int result = this.bitmapOrDrawable.hashCode();
        int hash = result * 31;
        FileWithProperties part = this.leftFile;
        result = (hash + (part == null ? 0 : part.hashCode())) * 31;
        part = this.file;
        hash = (result + (part == null ? 0 : part.hashCode())) * 31;
        part = this.rightFile;
        hash += part == null ? 0 : part.hashCode();
        return hash;
    }

    @Override
    public String toString() {
        return "PageViewBitmap(bitmapOrDrawable=" + this.bitmapOrDrawable + ", leftFile=" + this.leftFile + ", file=" + this.file + ", rightFile=" + this.rightFile + ")";
    }

    // Files whose bit is set in the mask are left out (null).
    public PageViewBitmap(Object bitmapOrDrawable, FileWithProperties leftFile, FileWithProperties file, FileWithProperties rightFile, int defaultsMask, DefaultConstructorMarker marker) {
        // Bits 2, 4 and 8 select leftFile, file and rightFile; for example a mask of 6 nulls
        // leftFile and file but keeps rightFile. No bit touches the image, which is always passed
        // through.
        this(bitmapOrDrawable, (defaultsMask & 2) != 0 ? null : leftFile, (defaultsMask & 4) != 0 ? null : file, (defaultsMask & 8) != 0 ? null : rightFile);
    }
}
