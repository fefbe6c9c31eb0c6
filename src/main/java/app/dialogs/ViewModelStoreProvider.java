/*
 * Returns the ViewModelStore of the owner held in the shared lazy. View models obtained through it
 * therefore live as long as that owner's store.
 */
package app.dialogs;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import kotlin.Lazy;

final class ViewModelStoreProvider 
    extends Lambda             
    implements Function0
{
    ViewModelStoreProvider(Lazy owner) {
        super(0);            
        this.owner = owner;
    }
    final Lazy owner;
    @Override
    public final ViewModelStore invoke() {
        // The first call resolves the owner, and a null owner would fail at getViewModelStore.
        final ViewModelStoreOwner _owner = (ViewModelStoreOwner) owner.getValue();   
        return _owner.getViewModelStore();
    }
}
