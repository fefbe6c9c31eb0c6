/*
 * Supplies the CreationExtras for a lazily created ViewModel. The explicit producer's extras are
 * used when the producer exists and returns non-null. Otherwise the owner is resolved through
 * ownerLazy and asked for its default extras, with CreationExtras.Empty as the fallback when the
 * owner has no default factory.
 */
package app.dialogs;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.Lazy;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ViewerSettingsDialog$CreationExtrasProvider
extends Lambda
implements Function0 {
    final Function0 extrasProducer;
    final Lazy ownerLazy;

    public ViewerSettingsDialog$CreationExtrasProvider(Function0 function0, Lazy lazy) {
        super(0);
        this.extrasProducer = function0;
        this.ownerLazy = lazy;
    }

    @Override
    public final CreationExtras invoke() {
        Function0 producer = this.extrasProducer;
        CreationExtras extras;
        if (producer != null) {
            extras = (CreationExtras) producer.invoke();
            if (extras != null) {
                return extras;
            }
        }
        // Reading ownerLazy here may run the owner producer for the first time.
        ViewModelStoreOwner owner = ((ViewModelStoreOwner) this.ownerLazy.getValue());
        HasDefaultViewModelProviderFactory factoryOwner = owner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) owner : null;
        if (factoryOwner != null) {
            extras = factoryOwner.getDefaultViewModelCreationExtras();
        } else {
            extras = CreationExtras.Empty.INSTANCE;
        }
        return extras;
    }
}
