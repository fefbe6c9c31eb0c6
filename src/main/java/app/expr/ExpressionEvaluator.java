package app.expr;

import app.expr.context.EvaluationContext;

/**
 * Decides whether a message matches the expression of an evaluation context.
 */
public interface ExpressionEvaluator {
    boolean matches(Object message, EvaluationContext context);
}
