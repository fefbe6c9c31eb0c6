/*
 * Abstract checked exception with no members of its own, used as the base for ServiceIdException.
 */
package app.folder;

public abstract class ServiceException extends Exception {
}
