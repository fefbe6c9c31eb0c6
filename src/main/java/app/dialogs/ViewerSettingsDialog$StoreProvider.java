/*
 * Returns the ViewModelStore of the owner held by ownerLazy, so ViewModels created with it live in
 * that owner's store. The first invoke resolves the lazy owner.
 */
package app.dialogs;

import androidx.lifecycle.ViewModelStore;

import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.Lazy;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ViewerSettingsDialog$StoreProvider
extends Lambda
implements Function0 {
    final Lazy ownerLazy;

    public ViewerSettingsDialog$StoreProvider(Lazy receiver) {
        super(0);
        this.ownerLazy = receiver;
    }

    @Override
    public final ViewModelStore invoke() {
        return ((ViewModelStoreOwner) this.ownerLazy.getValue()).getViewModelStore();
    }
}
