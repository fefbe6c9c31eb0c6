/*
 * Box type 5 whose body is one vint kept in value. Returning true lets Box.parse read the extra
 * area, where records stay RawRecord because readRecord is not overridden.
 */
package app.media.box;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.IOException;
import java.io.InputStream;

public final class SizeBox extends Box {
    public static final CompanionObject Companion9 = new CompanionObject((DefaultConstructorMarker) null);
    private long value;

    @Override
    protected boolean readBody(InputStream inputStream) throws BoxFormatException, IOException {
        this.value = RarUtilKt.readVint(inputStream);
        return true;
    }

    public static final class CompanionObject {
        public CompanionObject(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private CompanionObject() {
        }
    }

    @Override
    public long getType() {
        return 5;
    }
}
