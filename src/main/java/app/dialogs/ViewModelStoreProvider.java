package app.dialogs;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import fragments.FragmentViewModels;

import functions.Function0;

import internal.Lambda;

import lazy.Lazy;

/**
 * Supplies the owner's view model store, resolving the lazy owner on the first call.
 */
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
        final ViewModelStoreOwner _owner = FragmentViewModels.ownerOf(owner);   
        return _owner.getViewModelStore();
    }
}
