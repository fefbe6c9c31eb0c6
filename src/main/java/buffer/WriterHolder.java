package buffer;

import app.callback.ResultListener;

/** ResultListener that holds a reference to a ByteWriter. */
public abstract class WriterHolder implements ResultListener {
    /**
     * Stored as given, because the constructor does not check it for null.
     */
    protected ByteWriter writer;

    public WriterHolder(ByteWriter writer) {
        this.writer = writer;
    }

    /** Retrieve writer reference. */
    public ByteWriter getWriter() {
        return writer;
    }
}
