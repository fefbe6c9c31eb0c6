package api.transport;

import app.callback.ResultListener;
import app.sink.ByteSinkBase;

/**
 * Creates a ByteSinkBase handler that reports to the given listener.
 */
public interface RequestHandlerFactory {

	public ByteSinkBase createHandler(ResultListener listener);

}
