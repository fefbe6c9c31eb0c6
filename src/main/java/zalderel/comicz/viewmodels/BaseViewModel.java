package zalderel.comicz.viewmodels;

import app.viewer.util.CompositeDisposable;

import android.app.Application;

import androidx.databinding.CallbackRegistry;
import androidx.databinding.Observable;
import androidx.databinding.PropertyChangeRegistry;
import androidx.lifecycle.AndroidViewModel;

/**
 * A data binding Observable whose callback registry and disposables are created on first use, both
 * guarded by one lock.
 */
public class BaseViewModel extends AndroidViewModel implements Observable {

	private final Object lock = new Object();

	private PropertyChangeRegistry propertyChangeRegistry;

	private CompositeDisposable disposables;

	/**
	 * Creates a new instance of the view model.
	 *
	 * @param application The application.
	 */
	public BaseViewModel(Application application) {
		super(application);
	}

	/**
	 * Subscribes an object to receive callbacks when any of the properties change.
	 *
	 * @param callback Object to receive callbacks.
	 */
	@Override
	public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
		// Creating the registry under the lock means concurrent first subscribers share a single
		// instance. The add itself runs outside the lock.
		synchronized (lock) {
			if (propertyChangeRegistry == null) {
				propertyChangeRegistry = new PropertyChangeRegistry();
			}
		}
		propertyChangeRegistry.add(callback);
	}

	@Override
	@SuppressWarnings({ "deprecation", "removal" })
	protected void finalize() throws Throwable {

		super.finalize();

		// Dispose of an observable used when observing notifications triggers.
		// The observable will not be disposed when this object is used without triggering notifications.

		CompositeDisposable disposables = this.disposables;
		// The field is read once into a local, so the null check and dispose() act on the same
		// reference.
		if (disposables != null) {
			disposables.dispose();
		}
	}

	/**
	 * Returns an object for tracking disposables and disposing them, typically when the view model is finalized.
	 */
	protected final CompositeDisposable getDisposables() {
		// Created on demand, so a view model that never tracks disposables allocates none.
		synchronized (lock) {
			if (disposables == null) {
				disposables = new CompositeDisposable();
			}
			return disposables;
		}
	}

	/**
	 * Notifies observers that all properties of this instance have changed.
	 */
	protected void notifyChanged() {
		PropertyChangeRegistry propertyChangeRegistry;
		// With no subscribers yet, the notification is dropped without creating a registry.
		// Callbacks run after the lock is released.
		synchronized (lock) {
			propertyChangeRegistry = this.propertyChangeRegistry;
			if (propertyChangeRegistry == null) {
				return;
			}
		}
		// Field id 0 tells data binding that every property changed.
		propertyChangeRegistry.notifyChange(this, 0);
	}

	/**
	 * Notifies listeners that a specific property has changed. The getter for the property
	 * that changes should be marked with {@code Bindable} to generate a field in
	 * <code>BR</code> to be used as <code>fieldId</code>.
	 *
	 * @param fieldId The generated BR id for the Bindable field.
	 */
	protected void notifyPropertyChanged(int fieldId) {
		PropertyChangeRegistry propertyChangeRegistry;
		synchronized (lock) {
			propertyChangeRegistry = this.propertyChangeRegistry;
			// Same rule as notifyChanged: nothing is sent before the first subscriber.
			if (propertyChangeRegistry == null) {
				return;
			}
		}
		propertyChangeRegistry.notifyChange(this, fieldId);
	}

	/**
	 * Unsubscribes an object to receive callbacks when any of the properties change.
	 *
	 * @param callback Object to receive callbacks.
	 */
	@Override
	public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
		CallbackRegistry<OnPropertyChangedCallback, Observable, Void> propertyChangeRegistry;

		synchronized (lock) {
			// Removing a callback before any was added does nothing.
			propertyChangeRegistry = this.propertyChangeRegistry;
			if (propertyChangeRegistry == null) {
				return;
			}
		}
		propertyChangeRegistry.remove(callback);
	}
}
