/*
 * Handles the archive end block and reports type code 3; all reading is left to TrackBox and Box,
 * since nothing else is overridden.
 */
package app.media.box;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class EndArchiveRecord extends TrackBox {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Override // app.media.box.Box
    public long getType() {
        return 3L;
    }
}
