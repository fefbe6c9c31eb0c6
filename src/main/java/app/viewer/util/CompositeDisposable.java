/*
 * Groups subscriptions so that one dispose call disposes all of them. Once it has been disposed,
 * any subscription added later is disposed at once.
 */
package app.viewer.util;

import java.util.ArrayList;
import java.util.List;

public class CompositeDisposable implements Observable.Subscription {

	private final List disposables = new ArrayList();

	private boolean disposed = false;

	public CompositeDisposable() {
		super();
	}

	@Override
	public void dispose() {
		synchronized (disposables) {
			// The flag makes repeated dispose calls do nothing.
			if (!disposed) {
				for (Object disposable: disposables) {
					((Observable.Subscription) disposable).dispose();
				}
				disposed = true;
			}
		}
	}

	public void add(Observable.Subscription disposable) {
		if (disposable == null) {
			throw new NullPointerException("disposable");
		}

		synchronized (disposables) {
			disposables.add(disposable);
			if (disposed)
				disposable.dispose();
		}
	}
}
