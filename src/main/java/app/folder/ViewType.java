/*
 * Three layouts chosen by stored ordinal, so reordering them changes what saved settings mean.
 */
package app.folder;

public enum ViewType {
   LIST,
   GRID,
   GALLERY;
}
