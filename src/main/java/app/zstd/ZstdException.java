/*
 * IOException carrying a zstd error code; the one-argument constructor turns a raw zstd result
 * into its error code and name.
 */
package app.zstd;

import com.github.luben.zstd.Zstd;

import java.io.IOException;

public class ZstdException extends IOException {

    private long errorCode;

    public ZstdException(long code) {
        this(Zstd.getErrorCode(code), Zstd.getErrorName(code));
    }

    public ZstdException(long errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

}
