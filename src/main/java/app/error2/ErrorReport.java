package app.error2;

import app.expr.context.EvaluationContext;

/**
 * An error met while handling a target, with a message and the context it happened in.
 */
public class ErrorReport {
    private final Throwable throwable;
    private final String message;
    private final EvaluationContext context;
    private Object target;

    public ErrorReport(Throwable throwable, String message, EvaluationContext context) {
        this.throwable = throwable;
        this.message = message;
        this.context = context;
    }

    /**
     * Names the object that was being handled; returns this report.
     */
    public ErrorReport forTarget(Object target) {
        this.target = target;
        return this;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    @Override
    public String toString() {
        return "ErrorReport{message=" + message + ", throwable=" + throwable + ", target=" + target + ", context=" + context + "}";
    }
}
