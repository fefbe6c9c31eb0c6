// Stand-in, written from its one caller (app/font/FontResultDispatcher): the result of a font
// request, as androidx.core's package-private FontRequestWorker.TypefaceResult holds it (a typeface,
// or the FontsContractCompat.FontRequestCallback code telling why there is none). That class cannot
// be named outside androidx.core.provider.
package app.font;

import android.graphics.Typeface;

import androidx.core.provider.FontsContractCompat;

final class FontLoader {
    private FontLoader() {
    }

    static final class FontLoadResult {
        final Typeface typeface;
        final int errorCode;

        FontLoadResult(Typeface typeface) {
            this.typeface = typeface;
            this.errorCode = FontsContractCompat.FontRequestCallback.RESULT_OK;
        }

        FontLoadResult(int errorCode) {
            this.typeface = null;
            this.errorCode = errorCode;
        }

        boolean isSuccess() {
            return errorCode == FontsContractCompat.FontRequestCallback.RESULT_OK;
        }
    }
}
