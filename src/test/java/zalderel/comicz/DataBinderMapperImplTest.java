/*
 * Inflates each layout of the app's data binding under the app theme and checks which generated
 * binding class comes back. The bindings list and the classes list are paired by index, and later
 * checks take bindings by that index, so both lists must keep the same order. The test also checks
 * views that the bindings expose, and inflates main_activity again under a wide landscape
 * configuration to get its variant without a drawer. Finally, it binds a
 * RenameDialogFragmentViewModel to see its name and its validation error reach the views.
 */
package zalderel.comicz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.ui.binding.*;
import zalderel.comicz.viewmodels.RenameDialogFragmentViewModel;

@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperImplTest {

    /** Every layout the mapper lists (and the two aliases the code inflates) inflates, with the app's theme, into
     *  its binding class, through the bases' own inflate methods where they have one (their numeric layout ids) and
     *  DataBindingUtil otherwise; the views the bindings find by numeric id are there; a view model's change shows. */
    @Test
    public void everyMappedLayoutInflatesIntoItsBindingAndShowsItsViewModel() {
        Application application = RuntimeEnvironment.getApplication();
        // Wrapping the application in Theme_ComicZ gives the views their theme attributes, which
        // Material views such as TextInputLayout need in order to inflate.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(application, R.style.Theme_ComicZ));
        // The parent only supplies layout params to the item bindings; passing false leaves each
        // view unattached, so one parent serves them all.
        ViewGroup parent = new FrameLayout(inflater.getContext());
        // Dialog bindings take just the inflater and item bindings take the parent; the other
        // layouts go through DataBindingUtil with no parent. Entries 10, 12, 14, 15, 19, 20 and 27
        // are read back by index below.
        List<ViewDataBinding> bindings = List.of(
                AuthorDialogBinding.inflate(inflater),
                DataBindingUtil.inflate(inflater, R.layout.authors_activity, null, false),
                EditDropboxStorageBinding.inflate(inflater),
                EditOneDriveStorageBinding.inflate(inflater),
                DataBindingUtil.inflate(inflater, R.layout.file_browser_fragment, null, false),
                FileRatingDialogFragmentBinding.inflate(inflater),
                FileTagsDialogFragmentBinding.inflate(inflater),
                ViewerPagerBinding.inflate(inflater, parent, false),
                TagBinding.inflate(inflater, parent, false),
                GroupHeaderBinding.inflate(inflater, parent, false),
                DataBindingUtil.inflate(inflater, R.layout.history_activity, null, false),
                HistoryItemBinding.inflate(inflater, parent, false),
                ImageEffectBinding.inflate(inflater, parent, false),
                ViewerControlsBinding.inflate(inflater, parent, false),
                ViewerPagesBinding.inflate(inflater, parent, false),
                DataBindingUtil.inflate(inflater, R.layout.main_activity, null, false),
                MediaStoreStorageDialogBinding.inflate(inflater),
                DataBindingUtil.inflate(inflater, R.layout.o_auth2_new_storage_activity, null, false),
                DataBindingUtil.inflate(inflater, R.layout.oauth2_new_storage_ex_activity, null, false),
                PageViewBinding.inflate(inflater, parent, false),
                RenameDialogBinding.inflate(inflater),
                SafStorageDialogBinding.inflate(inflater),
                SearchDialogBinding.inflate(inflater),
                SlideshowDialogBinding.inflate(inflater, parent, false),
                SmbStorageDialogBinding.inflate(inflater),
                StorageItemBinding.inflate(inflater, parent, false),
                StorageSectionBinding.inflate(inflater, parent, false),
                StorageItemBinding2.inflate(inflater, parent, false),
                StorageItemViewBinding.inflate(inflater, parent, false),
                StorageItemBinding3.inflate(inflater, parent, false),
                DataBindingUtil.inflate(inflater, R.layout.storages_activity, null, false),
                TagDialogFragmentBinding.inflate(inflater),
                DataBindingUtil.inflate(inflater, R.layout.tags_activity, null, false),
                DataBindingUtil.inflate(inflater, R.layout.viewer_activity, null, false));
        // Entry i is the exact runtime class expected for bindings entry i; assertEquals on
        // classes rejects a subclass.
        List<Class<?>> classes = List.of(AuthorDialogBindingImpl.class, AuthorsActivityBindingImpl.class,
                EditDropboxStorageBindingImpl.class, EditOneDriveStorageBinding2.class,
                FileBrowserFragmentBindingImpl.class, FileRatingDialogFragmentBindingImpl.class,
                FileTagsDialogFragmentBinding2.class, ViewerPagerBindingImpl.class, TagBindingImpl.class,
                GroupHeaderBindingImpl.class, HistoryActivityBindingImpl.class, HistoryItemBindingImpl.class,
                ImageEffectBindingImpl.class, EffectsPanelBinding.class, ViewerPagesBindingImpl.class,
                MainActivityBindingImpl.class, MediaStoreStorageDialogBindingImpl.class,
                OAuth2NewStorageBindingImpl.class, StorageActivityBinding.class, ReaderPageBinding.class,
                RenameDialogBindingImpl.class, SafStorageDialogBindingImpl.class, SearchDialogBindingImpl.class,
                SlideshowDialogBinding2.class, SmbStorageDialogBindingImpl.class, StorageItemBindingImpl.class,
                StorageItemBindingImpl2.class, StorageItemViewBindingImpl.class, StorageItemDetailBinding.class,
                StorageNameBinding.class, StoragesActivityBindingImpl.class, TagDialogFragmentBinding2.class,
                TagsActivityBindingImpl.class, ViewerActivityBinding2.class);
        // The loop bound is classes.size(), so a binding added without a class goes unchecked,
        // while a class added without a binding throws IndexOutOfBoundsException.
        for (int i = 0; i < classes.size(); i++) {
            assertEquals(classes.get(i), bindings.get(i).getClass());
        }
        HistoryActivityBinding history = (HistoryActivityBinding) bindings.get(10);
        PageViewBinding page = (PageViewBinding) bindings.get(19);
        StorageItemBinding2 grid = (StorageItemBinding2) bindings.get(27);
        // Each field must be non-null, which shows the layout holds a view for the id that field
        // is bound to.
        for (Object view : List.of(history.toolbar, history.historyList, ((ImageEffectBinding) bindings.get(12)).imageView,
                ((ViewerPagesBinding) bindings.get(14)).recyclerView, ((MainActivityBinding) bindings.get(15)).fragmentContainer,
                page.imageView, page.scaleImageView, page.progressBar, page.titleView, grid.rootView, grid.cardView)) {
            assertNotNull(view);
        }

        // Adds a smallest width of 700dp and landscape on top of the current qualifiers, after the
        // earlier inflations, so those all used the default configuration.
        RuntimeEnvironment.setQualifiers("+sw700dp-land");
        // A configuration context built from the updated configuration makes resources resolve to
        // the sw700dp-land layout, and wrapping it again keeps the theme.
        Context wide = new ContextThemeWrapper(application.createConfigurationContext(application.getResources().getConfiguration()), R.style.Theme_ComicZ);
        MainActivityBinding main = DataBindingUtil.inflate(LayoutInflater.from(wide), R.layout.main_activity, null, false);
        // That variant inflates into MainActivityNoDrawerBindingImpl, still typed as
        // MainActivityBinding, and its drawerLayout field is null.
        assertEquals(MainActivityNoDrawerBindingImpl.class, main.getClass());
        assertNull(main.drawerLayout);

        RenameDialogBinding rename = (RenameDialogBinding) bindings.get(20);
        RenameDialogFragmentViewModel viewModel = new RenameDialogFragmentViewModel(application, "Old name");
        rename.setViewModel(viewModel);
        // Data binding defers updates, so executePendingBindings applies the view model now;
        // without it, the text would still be empty.
        rename.executePendingBindings();
        // The name field is taken as the root's first child, so this check depends on the order of
        // views in the rename dialog layout.
        TextInputLayout nameLayout = (TextInputLayout) ((ViewGroup) rename.getRoot()).getChildAt(0);
        TextView name = nameLayout.getEditText();
        assertEquals("Old name", name.getText().toString());
        // Clearing the name and validating must empty the text and set the layout's error to the
        // cannot-be-empty string; executePendingBindings pushes both changes to the views.
        viewModel.setName("");
        viewModel.validate();
        rename.executePendingBindings();
        assertEquals("", name.getText().toString());
        assertEquals(application.getString(R.string.text_value_cannot_be_empty), nameLayout.getError());
    }
}
