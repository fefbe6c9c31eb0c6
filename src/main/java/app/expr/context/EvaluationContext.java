package app.expr.context;

import app.error2.ErrorReport;

/**
 * The expression being evaluated, and where errors met while evaluating it are reported.
 */
public interface EvaluationContext {
    Expression getExpression();

    void report(ErrorReport report);

    interface Expression {
        String getText();
    }
}
