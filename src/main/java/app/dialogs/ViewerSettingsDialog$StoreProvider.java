package app.dialogs;

import androidx.lifecycle.ViewModelStore;

import g0.r_2;

import kotlin.Lazy;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

/**
 * Supplies the ViewModelStore of the owner held in ownerLazy. The lazy makes repeated calls share
 * one owner.
 */
public final class ViewerSettingsDialog$StoreProvider
extends Lambda
implements Function0 {
    final Lazy ownerLazy;

    public ViewerSettingsDialog$StoreProvider(Lazy receiver) {
        this.ownerLazy = receiver;
        super(0);
    }

    @Override
    public final ViewModelStore invoke() {
        return r_2.a(this.ownerLazy).getViewModelStore();
    }
}
