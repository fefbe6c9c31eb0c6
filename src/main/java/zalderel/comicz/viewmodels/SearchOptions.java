/*
 * Immutable, serializable set of search inputs: a keywords string plus four flags for which item
 * kinds are included and whether archived folders are searched. Value equality and hashing over
 * all five fields let two option objects built from the same inputs be treated as the same search.
 */
package zalderel.comicz.viewmodels;

import java.io.Serializable;
import java.util.Objects;

/**
 * Serializable works here because every field is a String or a primitive boolean.
 */
public final class SearchOptions implements Serializable {

    private final String keywords;
    private final boolean includeFolders;
    private final boolean includeArchivedFolder;
    private final boolean includeFiles;
    private final boolean searchArchivedFolders;

    public SearchOptions(String keywords, boolean includeFolders, boolean includeArchivedFolder, boolean includeFiles, boolean searchArchivedFolders) {
        this.keywords = keywords;
        this.includeFolders = includeFolders;
        this.includeArchivedFolder = includeArchivedFolder;
        this.includeFiles = includeFiles;
        this.searchArchivedFolders = searchArchivedFolders;
    }

    public final boolean getIncludeArchivedFolder() {
        return this.includeArchivedFolder;
    }

    public final boolean getIncludeFiles() {
        return this.includeFiles;
    }

    public final boolean getIncludeFolders() {
        return this.includeFolders;
    }

    public final String getKeywords() {
        return this.keywords;
    }

    public final boolean getSearchArchivedFolders() {
        return this.searchArchivedFolders;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (!(obj instanceof SearchOptions))
            return false;

        SearchOptions that = (SearchOptions)obj;

        // Objects.equals treats two null keyword strings as equal and a null against a non-null as
        // different, without throwing.
        if (!Objects.equals(keywords, that.keywords))
            return false;

        if (includeFolders != that.includeFolders)
            return false;

        if (includeArchivedFolder != that.includeArchivedFolder)
            return false;

        if (includeFiles != that.includeFiles)
            return false;

        // The last flag comparison doubles as the result, since all earlier fields already
        // matched.
        return searchArchivedFolders == that.searchArchivedFolders;
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 31 and adds 1 for true or 0 for false; with keyword hash h and
        // flags true, false, true, false the result is h * 923521 + 29822, wrapping on int
        // overflow.
        int ret = keywords.hashCode();

        ret *= 31;
        ret += includeFolders ? 1 : 0;

        ret *= 31;
        ret += includeArchivedFolder ? 1 : 0;

        ret *= 31;
        ret += includeFiles ? 1 : 0;

        ret *= 31;
        ret += searchArchivedFolders ? 1 : 0;

        return ret;
    }

    @Override
    public String toString() {
        // Prints every field by name, such as SearchOptions(keywords=x, includeFolders=true,
        // includeArchivedFolder=false, includeFiles=true, searchArchivedFolders=false).
        return new StringBuilder("SearchOptions(")
                .append("keywords=")
                .append(keywords)
                .append(", includeFolders=")
                .append(includeFolders)
                .append(", includeArchivedFolder=")
                .append(includeArchivedFolder)
                .append(", includeFiles=")
                .append(includeFiles)
                .append(", searchArchivedFolders=")
                .append(searchArchivedFolders)
                .append(')')
                .toString();
    }

}
