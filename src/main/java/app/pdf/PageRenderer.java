package app.pdf;

import android.graphics.Bitmap;

import storage.StorageProvider;

/**
 * Renderer that draws pages into bitmaps.
 */
public interface PageRenderer extends StorageProvider.StorageFile {
  /**
   * Render a page into Bitmap pixels.
   *
   * @param context Context of the opened file
   * @return the rendered bitmap
   */
  Bitmap renderPage(StorageProvider.StorageContext context);

  /**
   * Check if this renderer is usable and valid.
   *
   * @return <b>true</b> if renderer is valid and usable -
   *         <b>false</b> otherwise.
   */
  boolean isUsable();
}
