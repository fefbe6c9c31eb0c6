/*
 * Represents a relative path split on "/", with a trailing slash marking a directory. The
 * constructor rejects null, empty, leading-slash and empty-component strings, throwing the checked
 * ZipPathException through sneakyThrow without declaring it. equals compares the directory flag
 * and every component in order. getParent builds a directory path from the leading components, and
 * isDescendantOf does a prefix test against a directory.
 */
package zip;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public final class ZipPath implements Serializable {

    private List parts;

    private boolean directory;

    public ZipPath(String pathString) {
        try {
            ZipUtils.checkNotNull(pathString, "path");

            if (pathString.isEmpty()) {
                throw new ZipPathException("path must not be empty");
            }
            if (pathString.startsWith("/")) {
                throw new ZipPathException("path must not start with /");
            }

            // A limit of -1 keeps trailing empty strings, so "a/b/" splits to ["a","b",""] and its
            // last element marks a directory; the default limit would drop it.
            this.parts = new ArrayList(Arrays.asList(pathString.split(Pattern.quote("/"), -1)));
            this.directory = ((String) this.parts.get(this.parts.size() - 1))
                    .isEmpty();

            // Removes the marker. "a//" becomes ["a",""] and is then rejected by the loop below.
            // Because the string is non-empty and has no leading slash, at least one component
            // remains.
            if (directory) {
                this.parts.remove(parts.size() - 1);
            }

            for (String part : (List<String>) parts) {
                if (part.isEmpty()) {
                    throw new ZipPathException("empty path component not allowed");
                }
            }
        } catch (Throwable thrown) {
            // Rethrows any failure unchanged, including the NullPointerException from
            // checkNotNull, so callers can receive ZipPathException although none is declared.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Used by getParent, so parents are always directories. The list is a copy of the leading
     * parts of the child.
     */
    private ZipPath(List parts) {
        this.parts = parts;
        this.directory = true;
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original Throwable is thrown as is; the
        // RuntimeException return type lets callers write throw sneakyThrow(...) and end the path
        // for the compiler.
        throw (T) thrown;
    }

    public String getName() {
        // Returns the last component without a trailing slash; for example, "a/b/" gives "b".
        return (String) this.parts.get(this.parts.size() - 1);
    }

    public int getDepth() {
        // Counts components; for example, "a/b/" gives 2.
        return this.parts.size();
    }

    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        if (this == object) {
            return true;
        }
        if (!(object instanceof ZipPath)) {
            return false;
        }
        ZipPath other = (ZipPath) object;
        // "a/b" and "a/b/" are not equal.
        if (this.directory != other.directory) {
            return false;
        }
        if (this.parts.size() != other.parts.size()) {
            return false;
        }
        for (int u = 0; u < this.parts.size(); u++)
            if (!((String) this.parts.get(u)).equals(other.parts.get(u)))
                return false;
        return true;
    }

    public int hashCode() {
        // XOR ignores order and the directory flag, so "a/b", "b/a" and "a/b/" hash alike; equal
        // paths still get equal hashes.
        int hash = 0;
        for (String part : (List<String>) parts) {
            hash ^= part.hashCode();
        }
        return hash;
    }

    public final ZipPath getParent() {
        // A one-component path has no parent. For example, "a/b/c" gives the directory "a/b/".
        if (this.parts.size() > 1) {
            return new ZipPath(new ArrayList(this.parts.subList(0, this.parts.size() - 1)));
        }
        return null;
    }

    public boolean isDescendantOf(ZipPath other) {
        ZipUtils.checkNotNull(other, "other");

        // Only a directory can have descendants. The path must also be strictly deeper and match
        // every component of other, so "a/b" is a descendant of "a/", but "a/" is not a descendant
        // of itself.
        if (!other.directory) {
            return false;
        }
        if (this.parts.size() <= other.parts.size()) {
            return false;
        }
        for (int u = 0; u < other.parts.size(); u++)
            if (!((String) other.parts.get(u)).equals(this.parts.get(u)))
                return false;
        return true;
    }

    public final boolean isDirectory() {
        return this.directory;
    }

    public String toString() {
        // parts always holds at least one component, so builder is set on the first pass and is
        // non-null at the trailing slash.
        StringBuilder builder = null;
        for (String part : (List<String>) parts) {
            if (builder == null) {
                builder = new StringBuilder();
            } else {
                builder.append("/");
            }
            builder.append(part);
        }
        if (directory) {
            builder.append("/");
        }
        return builder.toString();
    }
}
