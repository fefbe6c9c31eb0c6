/*
 * Chooses the ViewModelProvider.Factory for a lazily created ViewModel. It uses the owner's
 * default factory when the owner provides one, and otherwise the given fragment's own default
 * factory.
 */
package app.dialogs;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.Lazy;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ViewerSettingsDialog$FactoryProvider
extends Lambda
implements Function0 {
    final Fragment fragment;
    final Lazy ownerLazy;

    public ViewerSettingsDialog$FactoryProvider(Fragment fragment, Lazy lazy) {
        super(0);
        this.fragment = fragment;
        this.ownerLazy = lazy;
    }

    @Override
    public final ViewModelProvider.Factory invoke() {
        ViewModelStoreOwner owner = ((ViewModelStoreOwner) this.ownerLazy.getValue());
        HasDefaultViewModelProviderFactory factoryOwner = owner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) owner : null;
        ViewModelProvider.Factory factory;
        if (factoryOwner != null) {
            factory = factoryOwner.getDefaultViewModelProviderFactory();
            if (factory != null) {
                return factory;
            }
        }
        // Reached when the owner does not implement HasDefaultViewModelProviderFactory or returns
        // null from it. The fragment's factory is used instead, so a factory is still returned.
        factory = this.fragment.getDefaultViewModelProviderFactory();
        return factory;
    }
}
