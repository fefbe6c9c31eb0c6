/*
 * Declares the pager page binding's button, TabLayout, view model and position, and inflates its
 * layout through the data binding library. Both inflate overloads end in inflateInternal, which
 * builds the concrete binding for that layout, and the result is cast to this type.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ViewerPagerBinding extends ViewDataBinding {

    @Nullable
    protected zalderel.comicz.viewmodels.ViewerActivityViewModel mViewModel;
    /**
     * Stored by the subclass's setPosition and read back by getPosition; it is 0 before any call.
     */
    protected int mPosition;

    @NonNull
    public final android.widget.Button button;
    @NonNull
    public final com.google.android.material.tabs.TabLayout tabLayout;

    protected ViewerPagerBinding(Object bindingComponent, View root,
                                 int localFieldCount, android.widget.Button button, com.google.android.material.tabs.TabLayout tabLayout

    ) {
        super(bindingComponent, root, localFieldCount);
        this.button = button;
        this.tabLayout = tabLayout;
    }

    public abstract void setPosition(int position);
    public int getPosition() {
        return this.mPosition;
    }

    public abstract void setViewModel(@Nullable zalderel.comicz.viewmodels.ViewerActivityViewModel viewModel);

    @NonNull
    public static ViewerPagerBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent set through DataBindingUtil, which is null when
        // none has been set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * attachToRoot follows LayoutInflater: when true the inflated layout is added to root, and the
     * same binding is returned either way.
     */
    @NonNull
    public static ViewerPagerBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // 2131492925 is the layout resource of this binding
        return (ViewerPagerBinding) ViewDataBinding.inflateInternal(inflater, 2131492925, root, attachToRoot, bindingComponent);
    }

}
