package app.pdf;

import android.graphics.pdf.LoadParams;

public abstract class LoadParamsBuilders {
  /**
   * Creates and returns a builder for LoadParams.
   *
   * @return a new Builder instance
   */
  public static LoadParams.Builder newBuilder() {
    // Each call returns a fresh builder, so callers never share builder state.
    return new LoadParams.Builder();
  }
}
