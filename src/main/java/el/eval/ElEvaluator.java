/*
 * Decides whether a message matches by evaluating the context's expression text as a boolean EL
 * expression against the message as the bean. The factory is created when the holder class is
 * first used. A RuntimeException during creation leaves it null, which isAvailable reports. Errors
 * during evaluation are reported to the evaluation context and count as no match.
 */
package el.eval;

import app.error2.ErrorReport;
import app.expr.ExpressionEvaluator;
import app.expr.context.EvaluationContext;

import javax.el.ExpressionFactory;
import javax.el.ValueExpression;

public class ElEvaluator implements ExpressionEvaluator {
	public static abstract class ExpressionFactoryHolder {
		public static final ExpressionFactory FACTORY = createFactory();

		private static final ExpressionFactory createFactory() {
			try {
				return ExpressionFactory.newInstance();
			} catch (RuntimeException e) {
				return null;
			}
		}
	}

	public static final ExpressionFactory getExpressionFactory() {
		return ExpressionFactoryHolder.FACTORY;
	}

	private boolean evaluate(final String expressionString, final ElBeanContext context, final EvaluationContext ectx, Object m) {
		// Parsing happens outside the try, so syntax errors reach the caller rather than the error
		// report. The expected type Boolean makes EL coerce the result.
		ValueExpression exp = getExpressionFactory().createValueExpression(context, expressionString, Boolean.class);

		try {
			return (Boolean) exp.getValue(context);
		} catch (Throwable e) {
			ectx.report(new ErrorReport(e, "Error while evaluating EL expression on message", ectx).forTarget(m));
			return false;
		}
	}

	public static final boolean isAvailable() {
		return ExpressionFactoryHolder.FACTORY != null;
	}

	@Override
	public boolean matches(Object message, EvaluationContext context) {
		String expressionString = context.getExpression().getText();
		ElBeanContext elContext = new ElBeanContext(message);

		return evaluate(expressionString, elContext, context, message);
	}
}
