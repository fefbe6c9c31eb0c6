/*
 * Wraps a Kotlin Function0 as a producer of ViewModelStoreOwner. Each invoke calls the wrapped
 * function and casts its result, throwing ClassCastException for any other type.
 */
package app.dialogs;

import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final public class ViewerSettingsDialog$OwnerProvider extends Lambda implements Function0 {

    final Function0 ownerProducer;

    public ViewerSettingsDialog$OwnerProvider(Function0 receiver) {
        super(0);
        this.ownerProducer = receiver;
    }

    @Override
    public final ViewModelStoreOwner invoke() {
        return (ViewModelStoreOwner)this.ownerProducer.invoke();
    }

}
