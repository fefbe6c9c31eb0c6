/*
 * Adapts any Function0 into an owner source by casting its result to ViewModelStoreOwner; a result
 * of another type fails the cast.
 */
package app.dialogs;

import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class ViewModelOwnerProvider 
    extends Lambda
    implements Function0
{
    ViewModelOwnerProvider(Function0 aprovider) {
        super(0);
        this.provider = aprovider;
    }
    final Function0 provider;
    @Override
    public final ViewModelStoreOwner invoke() {
        return (ViewModelStoreOwner)provider.invoke();
    }
}
