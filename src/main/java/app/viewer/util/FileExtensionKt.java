/*
 * Gets a storage file's extension as the lowercased text from the last dot in its name, dot
 * included, or an empty string when the name has no dot.
 */
package app.viewer.util;

import kotlin.jvm.internal.Intrinsics;
import java.util.Locale;

import storage.StorageProvider;

public abstract class FileExtensionKt {
    public static final String getExtension(StorageProvider.StorageFile storageFile) {
        String extension;
        Intrinsics.checkNotNullParameter(storageFile, "<this>");
        String name = storageFile.getName();
        Intrinsics.checkNotNullExpressionValue(name, "name");
        int index = name.lastIndexOf(".");
        if (index >= 0) {
            String name2 = storageFile.getName();
            Intrinsics.checkNotNullExpressionValue(name2, "name");
            // For "Cover.JPG" the last dot is at index 5, giving ".JPG". "archive.tar.gz" gives
            // ".gz", and ".hidden" gives ".hidden".
            String substring = name2.substring(index);
            Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
            // Locale.ROOT keeps case mapping the same on every device locale.
            Locale root = Locale.ROOT;
            Intrinsics.checkNotNullExpressionValue(root, "ROOT");
            extension = substring.toLowerCase(root);
            Intrinsics.checkNotNullExpressionValue(extension, "toLowerCase(...)");
        } else {
            extension = "";
        }
        return extension;
    }
}
