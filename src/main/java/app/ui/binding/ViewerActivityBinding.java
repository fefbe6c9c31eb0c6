/*
 * Holds the viewer screen's views as public final fields, filled once by the subclass constructor.
 * The view model and page position sit in protected fields that the subclass setters write.
 * Accessors such as getPager and getFilmStrip hand out those same field instances, while the edge
 * buttons and the side sheet are looked up by id on every call.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.slider.Slider;
import com.google.android.material.tabs.TabLayout;

import zalderel.comicz.R;
import zalderel.comicz.viewmodels.ViewerActivityViewModel;

public abstract class ViewerActivityBinding extends ViewDataBinding {

    @Nullable
    protected ViewerActivityViewModel mViewModel;
    /**
     * Read back by getPosition; it is 0 until a subclass stores a value.
     */
    protected int mPosition;

    @NonNull
    public final CoordinatorLayout coordinatorLayout;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final Button button;
    @NonNull
    public final Button button1;
    @NonNull
    public final TextView textView;
    @NonNull
    public final Slider slider;
    @NonNull
    public final ViewPager2 viewPager;
    @NonNull
    public final Button button2;
    @NonNull
    public final LinearLayout layout1;
    @NonNull
    public final LinearLayout layout2;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final LinearLayout layout4;
    @NonNull
    public final AppBarLayout appBarLayout;
    @NonNull
    public final MaterialToolbar toolbar;
    @NonNull
    public final AppBarLayout appBarLayout2;
    @NonNull
    public final MaterialToolbar toolbar2;

    /**
     * Parameters map in order: one, two and three become button, button1 and button2, and view
     * becomes textView. Callers must pass the views in exactly this order, because several share a
     * type and a swap would still compile.
     */
    protected ViewerActivityBinding(Object bindingComponent, View root, int localFieldCount,
                                 CoordinatorLayout coordinatorViewerLayout, RecyclerView recyclerView
                                , Button one, Button two, TextView view, Slider slider, ViewPager2 viewPager, Button three, LinearLayout layout1, LinearLayout layout2, TabLayout tabLayout, LinearLayout layout4, AppBarLayout appBarLayout, MaterialToolbar toolbar, AppBarLayout appBarLayout2, MaterialToolbar toolbar2) {
        super(bindingComponent, root, localFieldCount);
        this.coordinatorLayout = coordinatorViewerLayout;
        this.recyclerView = recyclerView;
        this.button = one;
        this.button1 = two;
        this.textView = view;
        this.slider = slider;
        this.viewPager = viewPager;
        this.button2 = three;
        this.layout1 = layout1;
        this.layout2 = layout2;
        this.tabLayout = tabLayout;
        this.layout4 = layout4;
        this.appBarLayout = appBarLayout;
        this.toolbar = toolbar;
        this.appBarLayout2 = appBarLayout2;
        this.toolbar2 = toolbar2;
    }

    public abstract void setViewModel(@Nullable ViewerActivityViewModel viewModel);
    public abstract void setPosition(int position);
    public int getPosition() {
        return this.mPosition;
    }

    @Nullable
    public ViewerActivityViewModel getViewModel() {
        return this.mViewModel;
    }

    /**
     * Same instance as the public coordinatorLayout field.
     */
    public CoordinatorLayout getContent() {
        return this.coordinatorLayout;
    }

    public ViewPager2 getPager() {
        return this.viewPager;
    }

    public RecyclerView getFilmStrip() {
        return this.recyclerView;
    }

    /**
     * The bottom bar is the second toolbar, toolbar2, not toolbar.
     */
    public MaterialToolbar getBottomToolbar() {
        return this.toolbar2;
    }

    /**
     * The first and last page buttons beside the page counter, and the side sheet holding the tabs:
     * views no expression binds, found by id.
     */
    public Button getLeftEdge() {
        // Searches only inside layout4 and returns null if no view there has that id. Each call
        // walks the tree again, so callers that need the button often can keep the result.
        return this.layout4.findViewById(R.id.leftButton);
    }

    public Button getRightEdge() {
        return this.layout4.findViewById(R.id.rightButton);
    }

    public LinearLayout getSideSheetLinearLayout() {
        // Unlike the edge buttons, this searches the whole layout from the root.
        return getRoot().findViewById(R.id.side_sheet);
    }

}
