/*
 * Models an SMB location as a server, a share and a path, and converts between that form and a UNC
 * string. parse splits a string that may use forward slashes, and buildUncPath, which toString
 * also uses, joins the parts with backslashes. The constructors turn slashes in a path into
 * backslashes but store server and share as given. equals and hashCode cover all three fields,
 * while isSameServer and isSameShare compare the leading fields only.
 */
package app.support;

import com.hierynomus.protocol.commons.Objects;
import com.hierynomus.utils.Strings;

public class SmbPath {
    private final String server;
    private final String share;
    private final String path;
    
    public SmbPath(String server) {
        this(server, null, null);
    }
    
    /**
     * Example: "//srv/share/a/b" becomes "\\srv\share\a\b", loses its leading backslashes and
     * splits into "srv", "share" and "a\b", since the limit of 3 keeps later separators inside the
     * path. An empty string throws StringIndexOutOfBoundsException at charAt(0), and a single
     * backslash does the same at charAt(1).
     */
    public static SmbPath parse(String str) {
        String stripped;
        String normalizeSeparators = normalizeSeparators(str);
        if (normalizeSeparators.charAt(0) == '\\') {
            if (normalizeSeparators.charAt(1) == '\\') {
                stripped = normalizeSeparators.substring(2);
            } else {
                stripped = normalizeSeparators.substring(1);
            }
            normalizeSeparators = stripped;
        }
        String[] split = normalizeSeparators.split("\\\\", 3);
        if (split.length == 1) {
            return new SmbPath(split[0]);
        }
        SmbPath smbPath;
        if (split.length == 2) {
            return new SmbPath(split[0], split[1]);
        }
        smbPath = new SmbPath(split[0], split[1], split[2]);
        return smbPath;
    }
    
    private static String normalizeSeparators(String str) {
        // Slashes become backslashes only when Strings.isNotBlank accepts the string; otherwise it is
        // returned unchanged.
        return Strings.isNotBlank(str) ? str.replace('/', '\\') : str;
    }
    
    public String getServer() {
        return this.server;
    }
    
    public String getPath() {
        return this.path;
    }
    
    public String getShare() {
        return this.share;
    }
    
    /**
     * A null argument gives false.
     */
    public boolean isSameServer(SmbPath smbPath) {
        return smbPath != null && Objects.equals(this.server, smbPath.server);
    }
    
    public boolean isSameShare(SmbPath smbPath) {
        if (isSameServer(smbPath) && Objects.equals(this.share, smbPath.share)) {
            return true;
        }
        return false;
    }
    
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            SmbPath smbPath = (SmbPath) obj;
            if (!Objects.equals(this.server, smbPath.server) || !Objects.equals(this.share, smbPath.share) || !Objects.equals(this.path, smbPath.path)) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Example: server "srv", share "share" and path "a\b" give "\\srv\share\a\b". With no share
     * only "\\srv" is built and any path is left out, and a share that already starts with a
     * backslash gets no extra one.
     */
    public String buildUncPath() {
        StringBuilder stringBuilder = new StringBuilder("\\\\");
        stringBuilder.append(this.server);
        String str = this.share;
        if (!(str == null || str.isEmpty())) {
            if (this.share.charAt(0) != '\\') {
                stringBuilder.append("\\");
            }
            stringBuilder.append(this.share);
            if (Strings.isNotBlank(this.path)) {
                stringBuilder.append("\\");
                stringBuilder.append(this.path);
            }
        }
        return stringBuilder.toString();
    }
    
    public int hashCode() {
        return Objects.hash(this.server, this.share, this.path);
    }
    
    public String toString() {
        return buildUncPath();
    }
    
    public SmbPath(String server, String share) {
        this(server, share, null);
    }
    
    public SmbPath(String server, String share, String path) {
        this.share = share;
        this.server = server;
        // Only the path is normalized, so server and share keep any forward slashes.
        this.path = normalizeSeparators(path);
    }
    
    /**
     * The parent's share must pass Strings.isNotBlank. The child is str under the parent's path, or str
     * alone when the parent has no path.
     */
    public SmbPath(SmbPath smbPath, String str) {
        this.server = smbPath.server;
        if (Strings.isNotBlank(smbPath.share)) {
            this.share = smbPath.share;
            if (Strings.isNotBlank(smbPath.path)) {
                // Example: parent path "a" and str "b/c" give the path "a\b\c".
                this.path = smbPath.path + "\\" + normalizeSeparators(str);
                return;
            }
            this.path = normalizeSeparators(str);
            return;
        }
        throw new IllegalArgumentException("Can only make child SmbPath of fully specified SmbPath");
    }
}
