/*
 * Declares an empty abstract class with no members or behavior.
 */
package zalderel.comicz.viewmodels;

public abstract class ViewModelMarker { }
