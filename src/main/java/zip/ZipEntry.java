/*
 * Abstract serializable type with no members; the header getters take it as a parameter.
 */
package zip;

import java.io.Serializable;

public abstract class ZipEntry implements Serializable {
}
