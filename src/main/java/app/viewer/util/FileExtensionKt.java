package app.viewer.util;

import java.util.Locale;

import storage.Storage;

public abstract class FileExtensionKt {
    /**
     * The result keeps its leading dot, e.g. "Photo.JPG" gives ".jpg", and is "" when the name has
     * no dot.
     */
    public static final String getExtension(Storage.StorageFile storageFile) {
        String extension;
        v3.m_2.f(storageFile, "<this>");
        String name = storageFile.getName();
        v3.m_2.e(name, "name");
        int index = C3.f_2.I(name, ".", 0, false, 6, null);
        if (index >= 0) {
            String name2 = storageFile.getName();
            v3.m_2.e(name2, "name");
            String substring = name2.substring(index);
            v3.m_2.e(substring, "substring(...)");
            // Locale.ROOT keeps case folding independent of the device locale.
            Locale root = Locale.ROOT;
            v3.m_2.e(root, "ROOT");
            extension = substring.toLowerCase(root);
            v3.m_2.e(extension, "toLowerCase(...)");
        } else {
            extension = "";
        }
        return extension;
    }
}
