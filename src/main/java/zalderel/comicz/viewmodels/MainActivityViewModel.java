/*
 * Holds app-wide state for the main screen: whether the app is locked, a few feature flags read
 * from settings, and a storage store view model created lazily. It listens to the default shared
 * preferences from construction until onCleared and turns preference changes into bound-property
 * notifications so bound views refresh. The lock flag survives recreation through saveState and
 * the constructor's saved bundle.
 */
package zalderel.comicz.viewmodels;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.PreferenceManager;

import zalderel.comicz.AppSettings;
import zalderel.comicz.R;

import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;

public final class MainActivityViewModel extends BaseViewModel
    implements SharedPreferences.OnSharedPreferenceChangeListener
{
    private static final String KEY_APP_LOCKED = "key_app_locked";

    /**
     * Built by StoreProvider only when getStoreViewModel is first called; the same instance is
     * returned after that.
     */
    private final Lazy<StorageStoreViewModel> storeViewModelDelegate =
            LazyKt.lazy(new StoreProvider(getApplication()));

    private boolean appLocked;

    public MainActivityViewModel(Application application, Bundle savedInstanceState) {
        super(application);

        // Settings give the starting lock state, and a saved bundle value, when present, overrides
        // it. As a result, a screen that was already unlocked stays unlocked after recreation.
        setAppLocked(AppSettings.Companion.isAppLocked(application));

        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_APP_LOCKED))
            setAppLocked(savedInstanceState.getBoolean(KEY_APP_LOCKED));

        PreferenceManager.getDefaultSharedPreferences(application)
                .registerOnSharedPreferenceChangeListener(this);
    }

    private void setAppLocked(boolean value) {
        if (appLocked != value) {
            appLocked = value;

            notifyPropertyChanged(2);
        }
    }

    public boolean getAppLocked() {
        return appLocked;
    }

    public boolean getEnableTagsFeatureForArchivedFolders() {
        return AppSettings.Companion.isTagsFeatureForArchivedFoldersEnabled(getApplication());
    }

    public boolean getEnableTagsFeatureForFiles() {
        return AppSettings.Companion.isTagsFeatureForFilesEnabled(getApplication());
    }

    public boolean getManageHistory() {
        return AppSettings.Companion.isManageHistory(getApplication());
    }

    public StorageStoreViewModel getStoreViewModel() {
        return storeViewModelDelegate.getValue();
    }

    @Override
    protected void onCleared()
    {
        super.onCleared();

        // Pairs with the registration in the constructor, so no further preference callbacks reach
        // a cleared model.
        PreferenceManager.getDefaultSharedPreferences(this.getApplication())
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences SharedPreferences, String key) {
        // Keys are compared against resource strings. Each of the three known option keys notifies
        // one property, and any other key notifies all properties at once.
        if (Objects.equals(key, getApplication().getResources().getString(R.string.key_option_categories)))
        {
            notifyPropertyChanged(47);

        } else if (Objects.equals(key, getApplication().getResources().getString(R.string.key_option_layout)))
        {
            notifyPropertyChanged(16);

        } else if (Objects.equals(key, getApplication().getResources().getString(R.string.key_option_sort)))
        {
            notifyPropertyChanged(15);

        } else
        {
            notifyChanged();
        }
    }

    public void saveState(@NotNull Bundle outState) {
        outState.putBoolean(KEY_APP_LOCKED, this.appLocked);
    }

    public void unlock() {
        setAppLocked(false);
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {}
    }
}
