/*
 * Holds whatever type code it was built with. readBody consumes nothing from the stream and
 * returns false, where ArchiveHeader returns true.
 */
package app.media.box;

import java.io.InputStream;

import kotlin.jvm.internal.Intrinsics;

public final class UnknownBlock extends Box {
    private final long type;

    public UnknownBlock(long type) {
        this.type = type;
    }

    @Override // app.media.box.Box
    public long getType() {
        return this.type;
    }

    @Override // app.media.box.Box
    protected boolean readBody(InputStream inputStream) {
        Intrinsics.checkNotNullParameter(inputStream, "inputStream");
        return false;
    }
}
