package app.pdf;

import android.graphics.pdf.LoadParams;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

/**
 * Factory for PDF renderers opened with load parameters.
 */
public abstract class PdfRendererFactory {
  /**
   * Create an instance of a PDF Renderer with the given load parameters.
   *
   * @param pfd File descriptor of the PDF document.
   * @param params Load parameters, such as the password.
   * @return the created renderer
   */
  public static PdfRenderer create(
      final ParcelFileDescriptor pfd,
      final LoadParams params)
      throws IOException {
    // The renderer takes ownership of the seekable descriptor and closes it when the renderer is
    // closed; IOException signals an unopenable document.
    return new PdfRenderer(pfd, params);
  }
}
