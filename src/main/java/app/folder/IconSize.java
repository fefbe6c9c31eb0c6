/*
 * Five icon sizes matched to a stored film strip mode by ordinal, so their order matters.
 */
package app.folder;

public enum IconSize {
   DO_NOT_SHOW,
   SMALL_ICON,
   MEDIUM_ICON,
   LARGE_ICON,
   EXTRA_LARGE_ICON;
}
