/*
 * Chooses the ViewModelProvider.Factory for a lazily created view model. It prefers the default
 * factory of the owner held in the shared lazy, but only when that owner implements
 * HasDefaultViewModelProviderFactory. Otherwise, or if that factory is null, it falls back to the
 * given fragment's own default factory.
 */
package app.dialogs;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import kotlin.Lazy;

final class ViewModelFactoryProvider 
    extends Lambda
    implements Function0
{
    ViewModelFactoryProvider(Fragment owner, Lazy subowner) {
        super(0);
        this.fragment = owner;
        this.owner = subowner;                                    
    }
    final Fragment fragment;
    final Lazy owner;
    @Override
    public final ViewModelProvider.Factory invoke() {
        ViewModelProvider.Factory factory = null;
        final ViewModelStoreOwner _owner = (ViewModelStoreOwner) owner.getValue();
        if (_owner instanceof HasDefaultViewModelProviderFactory) {
            factory = ((HasDefaultViewModelProviderFactory)_owner).getDefaultViewModelProviderFactory();
        }
        // For example, an owner that is only a ViewModelStoreOwner reaches this branch.
        if (factory == null) {
            factory = this.fragment.getDefaultViewModelProviderFactory();
        }
        return factory;
    }
}
