/*
 * Abstract binding for the viewer controls layout: four sliders and a tab layout. It has two
 * variables, the viewer view model and an int page, both set through abstract setters in the
 * subclass. The static inflate overloads build it from a fixed layout resource, and the shorter
 * one uses the default binding component.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.slider.Slider;
import com.google.android.material.tabs.TabLayout;

import zalderel.comicz.viewmodels.ViewerActivityViewModel;

public abstract class ViewerControlsBinding extends ViewDataBinding {
  public final Slider brightnessSlider;

  public final Slider contrastSlider;

  public final Slider zoomSlider;

  public final TabLayout tabLayout;

  public final Slider volumeSlider;

  protected ViewerActivityViewModel viewModel;

  /**
   * A plain int that stays 0 until setPage runs; getPage returns whatever the subclass last
   * stored.
   */
  protected int page;

  protected ViewerControlsBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Slider brightnessSlider, Slider contrastSlider, Slider zoomSlider, TabLayout tabLayout,
        Slider volumeSlider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.brightnessSlider = brightnessSlider;
    this.contrastSlider = contrastSlider;
    this.zoomSlider = zoomSlider;
    this.tabLayout = tabLayout;
    this.volumeSlider = volumeSlider;
  }

  public abstract void setPage(int page);

  public abstract void setViewModel(@Nullable ViewerActivityViewModel viewModel);

  public int getPage() {
    return page;
  }

  @NonNull
  public static ViewerControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewerControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot is passed through unchanged, so the root view joins the given parent only when
    // it is true.
    return ViewDataBinding.<ViewerControlsBinding>inflateInternal(inflater, 2131492932, root, attachToRoot, component);
  }
}
