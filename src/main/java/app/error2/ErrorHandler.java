package app.error2;

/**
 * Error handler for the {@link ErrorReport} class.
 */
public interface ErrorHandler {
    /**
     * Handles an error.
     *
     * @param error the error
     */
    public void handle(ErrorReport error);

    /**
     * A simple error handler that only logs a message and stack trace.
     */
    public final static class LoggingErrorHandler implements ErrorHandler {
        /**
         * When true, handle also prints the throwable's stack trace, if the event carries one.
         */
        private final boolean printStackTrace;

        /**
         * Creates an instance.
         */
        public LoggingErrorHandler() {
            // Defaults to printing only the event's string form, without a stack trace.
            this(false);
        }

        /**
         * Creates an instance.
         */
        public LoggingErrorHandler(boolean printStackTrace) {
            this.printStackTrace = printStackTrace;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void handle(ErrorReport error) {
            System.out.println(error);
            // The null check lets events without a throwable still print their line without
            // failing.
            if (printStackTrace && error.getThrowable() != null) {
                error.getThrowable().printStackTrace();
            }
        }
    }
}
