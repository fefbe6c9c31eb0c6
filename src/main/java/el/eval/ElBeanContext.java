/*
 * EL context that evaluates expressions against a single bean. The variable mapper exposes the
 * bean only under the name this, and function lookup always yields null. Properties are resolved
 * by a BeanELResolver created with its read-only flag set. The bean's value expression is built
 * once, when the context is constructed, from the shared factory in ElEvaluator.
 */
package el.eval;

import java.lang.reflect.Method;

import javax.el.BeanELResolver;
import javax.el.ELContext;
import javax.el.ELResolver;
import javax.el.FunctionMapper;
import javax.el.ValueExpression;
import javax.el.VariableMapper;

public class ElBeanContext extends ELContext {

	private final Object bean;

	private final FunctionMapper functionMapper;

	private final VariableMapper variableMapper;

	private final ELResolver resolver;

	private class EmptyFunctionMapper extends FunctionMapper {

		@Override
		public Method resolveFunction(String prefix, String localName) {
			return null;
		}

	}

	private class BeanVariableMapper extends VariableMapper {

		private final ValueExpression beanExpression;

		public BeanVariableMapper() {
			super();

			this.beanExpression = ElEvaluator.getExpressionFactory().createValueExpression(bean, bean.getClass());
		}

		@Override
		public ValueExpression resolveVariable(String variable) {
			if ("this".equals(variable)) {
				return beanExpression;
			} else {
				return null;
			}
		}

		@Override
		public ValueExpression setVariable(String var, ValueExpression expression) {
			// Refusing assignments keeps this the only variable an expression can see.
			throw new UnsupportedOperationException("Variables cannot be set");
		}

	}

	public ElBeanContext(Object bean) {
		super();

		this.bean = bean;
		this.functionMapper = new EmptyFunctionMapper();
		// This must follow the bean assignment, because the mapper's constructor reads the bean
		// field and calls getClass on it, which fails for a null bean.
		this.variableMapper = new BeanVariableMapper();
		this.resolver = new BeanELResolver(true);
	}

	@Override
	public ELResolver getELResolver() {
		return resolver;
	}

	@Override
	public FunctionMapper getFunctionMapper() {
		return functionMapper;
	}

	@Override
	public VariableMapper getVariableMapper() {
		return variableMapper;
	}

}
