/*
 * Models a slash-separated path as a list of non-empty components. The string constructor
 * validates the text and splits it. getParent builds shorter paths through the private list
 * constructor, and isParentOf, equals and hashCode compare the lists component by component.
 */
package app.media.box;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class RarPath {
    public static final Companion Companion = new Companion(null);
    /**
     * Never empty. A non-empty string splits into at least one component, and getParent only trims
     * when more than one remains, so getName's last-index lookup always finds an element.
     */
    private final List<String> components;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public final String getName() {
        return this.components.get(this.components.size() - 1);
    }

    public final int getComponentCount() {
        return this.components.size();
    }

    public final RarPath getParent() {
        if (this.components.size() > 1) {
            // The parent of a/b/c is a/b, built over a subList view of this list; a
            // single-component path such as a has no parent and gets null.
            return new RarPath(this.components.subList(0, this.components.size() - 1));
        }
        return null;
    }

    private RarPath(List<String> components) {
        this.components = components;
    }

    public final boolean isParentOf(RarPath other) {
        Intrinsics.checkNotNullParameter(other, "other");
        // Only a direct parent matches: a/b is a parent of a/b/c, but not of a/b/c/d or of a/x/c.
        if (this.components.size() != other.components.size() - 1) {
            return false;
        }
        int size = this.components.size();
        for (int i = 0; i < size; i++) {
            if (!Intrinsics.areEqual(this.components.get(i), other.components.get(i)))
                return false;
        }
        return true;
    }

    @Override
    public boolean equals(Object other) {
        if (other != null) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof RarPath)) {
                return false;
            }
            int size = this.components.size();
            RarPath rarPath = (RarPath) other;
            if (size != rarPath.components.size()) {
                return false;
            }
            int size2 = this.components.size();
            for (int i = 0; i < size2; i++) {
                if (!Intrinsics.areEqual(this.components.get(i), rarPath.components.get(i))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // XOR of the component hashes ignores order, so a/b and b/a collide. Equal paths still
        // hash alike, as equals requires.
        int code = 0;
        for (String component : this.components) {
            code ^= component.hashCode();
        }
        return code;
    }

    @Override
    public String toString() {
        StringBuilder sb = null;
        for (String component : this.components) {
            // The separator goes before every component except the first, so a and b become a/b
            // with no leading slash.
            if (sb == null) {
                sb = new StringBuilder();
            } else {
                sb.append("/");
            }
            sb.append(component);
        }
        return String.valueOf(sb);
    }

    public RarPath(String path) {
        try {
            Intrinsics.checkNotNullParameter(path, "path");
            if (path.length() == 0) {
                throw new BoxFormatException("path must not be empty");
            }
            if (StringsKt.startsWith(path, "/", false)) {
                throw new BoxFormatException("path must not start with /");
            }
            // Kotlin's split keeps empty pieces, and the loop below rejects them, as in a//b.
            this.components = StringsKt.split((CharSequence) path, new String[]{"/"}, false, 0);
            for (String component : this.components) {
                if (component.length() == 0) {
                    throw new BoxFormatException("empty path component not allowed");
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow throws on its own; the outer throw only satisfies the compiler, and the
            // original exception reaches the caller unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
