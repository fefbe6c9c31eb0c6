/*
 * Callback contract that hands a finished Buffer result to its implementer.
 */
package app.callback;

import com.hierynomus.protocol.commons.buffer.Buffer;

public interface ResultListener {
    void onResult(Buffer result);
}
