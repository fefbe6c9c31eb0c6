/*
 * Field-less exception subclass, recognized only by its type.
 */
package app.folder;

public final class EmptyFolderState extends ServiceException {
    public EmptyFolderState() {
    }
}
