/*
 * Supplies the CreationExtras used when a view model is created lazily, and never returns null. It
 * first asks an optional extras provider. If that is absent or yields null, it uses the default
 * extras of the owner held in the shared lazy, provided that owner implements
 * HasDefaultViewModelProviderFactory. Otherwise it falls back to the empty extras instance.
 */
package app.dialogs;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import kotlin.Lazy;

import androidx.lifecycle.viewmodel.CreationExtras;

final class CreationExtrasProvider 
    extends Lambda
    implements Function0
{
    CreationExtrasProvider(Function0 extrasProvider, Lazy owner) {
        super(0);
        this.extrasProvider = extrasProvider;
        this.owner = owner;
    }
    final Function0 extrasProvider;
    final Lazy owner;
    @Override
    public final CreationExtras invoke() {
        CreationExtras extras = null;
        // darf null sein..
        final Function0 _extrasProvider = this.extrasProvider;
        if (_extrasProvider != null) {
            // extrasProvider darf auch null liefern
            extras = (CreationExtras)_extrasProvider.invoke();
        }
        if (extras == null) {
            // Reading the lazy resolves the owner on first use; later calls reuse the same owner.
            final ViewModelStoreOwner _owner = (ViewModelStoreOwner) owner.getValue();                    
            if (_owner instanceof HasDefaultViewModelProviderFactory) {
                extras = ((HasDefaultViewModelProviderFactory)_owner).getDefaultViewModelCreationExtras();
            }

            if (extras == null) {
                extras = CreationExtras.Empty.INSTANCE;
            }
        } 

        return extras;
    }     
}
