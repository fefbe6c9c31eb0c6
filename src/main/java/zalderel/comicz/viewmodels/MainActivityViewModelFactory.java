/*
 * Hands the main activity view model its Application and a Bundle captured at factory
 * construction, so each new instance starts from that Bundle.
 */
package zalderel.comicz.viewmodels;

import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public final class MainActivityViewModelFactory implements ViewModelProvider.Factory {
    private final Application application;
    private final Bundle bundle;

    public MainActivityViewModelFactory(Application application, Bundle bundle) {
        this.application = application;
        this.bundle = bundle;
    }

    @SuppressWarnings("unchecked")
    @Override
    public ViewModel create(Class modelClass) {
        // Only the exact MainActivityViewModel class is accepted; anything else throws
        // IllegalArgumentException.
        if (modelClass != MainActivityViewModel.class)
            throw new IllegalArgumentException("modelClass");

        // The stored Bundle reference is passed through as given to the constructor.
        return new MainActivityViewModel(application, bundle);
    }

}
