/*
 * Maps inflated layouts to their data binding classes. A static table turns each R.layout id into
 * a small local code from 1 to 34, and two alias ids reuse the code of the layout they stand for.
 * getDataBinder looks up the code, reads the root view's tag, and builds the binding class fixed
 * for that code only when the tag equals the expected "layout/<name>_0" string; any other non-null
 * tag throws. getLayoutId works the other way: it takes a tag, finds the R.layout field named in
 * it by reflection, and accepts the id only if the table lists it. convertBrIdToString scans the
 * BR fields by reflection.
 */
package zalderel.comicz;

import app.ui.binding.AuthorDialogBindingImpl;
import app.ui.binding.AuthorsActivityBindingImpl;
import app.ui.binding.EditDropboxStorageBindingImpl;
import app.ui.binding.EditOneDriveStorageBinding2;
import app.ui.binding.FileBrowserFragmentBindingImpl;
import app.ui.binding.FileRatingDialogFragmentBindingImpl;
import app.ui.binding.FileTagsDialogFragmentBinding2;
import app.ui.binding.ViewerPagerBindingImpl;
import app.ui.binding.TagBindingImpl;
import app.ui.binding.GroupHeaderBindingImpl;
import app.ui.binding.HistoryActivityBindingImpl;
import app.ui.binding.HistoryItemBindingImpl;
import app.ui.binding.ImageEffectBindingImpl;
import app.ui.binding.EffectsPanelBinding;
import app.ui.binding.ViewerPagesBindingImpl;
import app.ui.binding.MainActivityBindingImpl;
import app.ui.binding.MainActivityNoDrawerBindingImpl;
import app.ui.binding.MediaStoreStorageDialogBindingImpl;
import app.ui.binding.OAuth2NewStorageBindingImpl;
import app.ui.binding.StorageActivityBinding;
import app.ui.binding.ReaderPageBinding;
import app.ui.binding.RenameDialogBindingImpl;
import app.ui.binding.SafStorageDialogBindingImpl;
import app.ui.binding.SearchDialogBindingImpl;
import app.ui.binding.SlideshowDialogBinding2;
import app.ui.binding.SmbStorageDialogBindingImpl;
import app.ui.binding.StorageItemBindingImpl;
import app.ui.binding.StorageItemBindingImpl2;
import app.ui.binding.StorageItemViewBindingImpl;
import app.ui.binding.StorageItemDetailBinding;
import app.ui.binding.StorageNameBinding;
import app.ui.binding.StoragesActivityBindingImpl;
import app.ui.binding.TagDialogFragmentBinding2;
import app.ui.binding.TagsActivityBindingImpl;
import app.ui.binding.ViewerActivityBinding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes run from 1 to 34 and serve as switch keys. They must stay above 0, because
   * SparseIntArray.get returns 0 for an id that is not in the table, and the callers treat 0 as
   * "not listed".
   */
  private static final int LAYOUT_AUTHORDIALOGFRAGMENT = 1;

  private static final int LAYOUT_AUTHORSACTIVITY = 2;

  private static final int LAYOUT_EDITDROPBOXSTORAGEDIALOGFRAGMENT = 3;

  private static final int LAYOUT_EDITONEDRIVESTORAGEDIALOGFRAGMENT = 4;

  private static final int LAYOUT_FILEBROWSERFRAGMENT = 5;

  private static final int LAYOUT_FILERATINGDIALOGFRAGMENT = 6;

  private static final int LAYOUT_FILETAGSDIALOGFRAGMENT = 7;

  private static final int LAYOUT_FILEWITHPROPSBOTTOMSHEETDIALOGFRAGMENT = 8;

  private static final int LAYOUT_FILTERTAGFILTERCHIP = 9;

  private static final int LAYOUT_GROUPHEADERVIEWMODEL = 10;

  private static final int LAYOUT_HISTORYACTIVITY = 11;

  private static final int LAYOUT_HISTORYITEMVIEWMODEL = 12;

  private static final int LAYOUT_IMAGEEFFECTVIEWMODELLISTVIEW = 13;

  private static final int LAYOUT_IMAGEEFFECTSBOTTOMSHEETDIALOGFRAGMENT = 14;

  private static final int LAYOUT_IMAGEEFFECTSDIALOGFRAGMENT = 15;

  private static final int LAYOUT_MAINACTIVITY = 16;

  private static final int LAYOUT_MEDIASTORESTORAGEDIALOGFRAGMENT = 17;

  private static final int LAYOUT_OAUTH2NEWSTORAGEACTIVITY = 18;

  private static final int LAYOUT_OAUTH2NEWSTORAGEEXACTIVITY = 19;

  private static final int LAYOUT_PAGEVIEWVIEWMODEL = 20;

  private static final int LAYOUT_RENAMEDIALOGFRAGMENT = 21;

  private static final int LAYOUT_SAFSTORAGEDIALOGFRAGMENT = 22;

  private static final int LAYOUT_SEARCHDIALOGFRAGMENT = 23;

  private static final int LAYOUT_SLIDESHOWDIALOGFRAGMENT = 24;

  private static final int LAYOUT_SMBSTORAGEDIALOGFRAGMENT = 25;

  private static final int LAYOUT_STORAGEFILEVIEWMODEL = 26;

  private static final int LAYOUT_STORAGEITEMVIEWMODELGALLERYVIEW = 27;

  private static final int LAYOUT_STORAGEITEMVIEWMODELGRIDVIEW = 28;

  private static final int LAYOUT_STORAGEITEMVIEWMODELLISTVIEW = 29;

  private static final int LAYOUT_STORAGEVIEWMODEL = 30;

  private static final int LAYOUT_STORAGESACTIVITY = 31;

  private static final int LAYOUT_TAGDIALOGFRAGMENT = 32;

  private static final int LAYOUT_TAGSACTIVITY = 33;

  private static final int LAYOUT_VIEWERACTIVITY = 34;

  /**
   * 34 is only the starting capacity. After the alias entries the table holds 36 keys, and
   * SparseIntArray grows as needed.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(34);

  static {
    // Keys are R.layout ids, which the resource build assigns; values are the local codes above.
    // Several keys may share one value, but every key is distinct.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.author_dialog_fragment, LAYOUT_AUTHORDIALOGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.authors_activity, LAYOUT_AUTHORSACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_dropbox_storage_dialog_fragment, LAYOUT_EDITDROPBOXSTORAGEDIALOGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_onedrive_storage_dialog_fragment, LAYOUT_EDITONEDRIVESTORAGEDIALOGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.file_browser_fragment, LAYOUT_FILEBROWSERFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.file_rating_dialog_fragment, LAYOUT_FILERATINGDIALOGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.file_tags_dialog_fragment, LAYOUT_FILETAGSDIALOGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.file_with_props_bottom_sheet_dialog_fragment, LAYOUT_FILEWITHPROPSBOTTOMSHEETDIALOGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.filter_tag_filter_chip, LAYOUT_FILTERTAGFILTERCHIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.group_header_view_model, LAYOUT_GROUPHEADERVIEWMODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.history_activity, LAYOUT_HISTORYACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.history_item_view_model, LAYOUT_HISTORYITEMVIEWMODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.image_effect_view_model_list_view, LAYOUT_IMAGEEFFECTVIEWMODELLISTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.image_effects_bottom_sheet_dialog_fragment, LAYOUT_IMAGEEFFECTSBOTTOMSHEETDIALOGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.image_effects_dialog_fragment, LAYOUT_IMAGEEFFECTSDIALOGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_activity, LAYOUT_MAINACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.media_store_storage_dialog_fragment, LAYOUT_MEDIASTORESTORAGEDIALOGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.oauth2_new_storage_activity, LAYOUT_OAUTH2NEWSTORAGEACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.oauth2_new_storage_ex_activity, LAYOUT_OAUTH2NEWSTORAGEEXACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.page_view_view_model, LAYOUT_PAGEVIEWVIEWMODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rename_dialog_fragment, LAYOUT_RENAMEDIALOGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.saf_storage_dialog_fragment, LAYOUT_SAFSTORAGEDIALOGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.search_dialog_fragment, LAYOUT_SEARCHDIALOGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.slideshow_dialog_fragment, LAYOUT_SLIDESHOWDIALOGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.smb_storage_dialog_fragment, LAYOUT_SMBSTORAGEDIALOGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.storage_file_view_model, LAYOUT_STORAGEFILEVIEWMODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.storage_item_view_model_gallery_view, LAYOUT_STORAGEITEMVIEWMODELGALLERYVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.storage_item_view_model_grid_view, LAYOUT_STORAGEITEMVIEWMODELGRIDVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.storage_item_view_model_list_view, LAYOUT_STORAGEITEMVIEWMODELLISTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.storage_view_model, LAYOUT_STORAGEVIEWMODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.storages_activity, LAYOUT_STORAGESACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tag_dialog_fragment, LAYOUT_TAGDIALOGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tags_activity, LAYOUT_TAGSACTIVITY);
    // To add a layout, it needs a constant, an entry here and a case in getDataBinder. An entry
    // without a matching case falls through the switch, and getDataBinder then returns null.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.viewer_activity, LAYOUT_VIEWERACTIVITY);
    // Layouts the code inflates by another name (res/values/aliases.xml): an alias has an id of its
    // own and binds as the layout it names.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.o_auth2_new_storage_activity, LAYOUT_OAUTH2NEWSTORAGEACTIVITY);
    // This alias resolves to code 30, so a view inflated through it binds only if its root tag is
    // "layout/storage_view_model_0".
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.storage_item_action_layout, LAYOUT_STORAGEVIEWMODEL);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 1 matches the single dependency that is added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // For an unlisted id, SparseIntArray yields 0, which fails the check below and goes straight
    // to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A listed layout must carry its root tag. A view without any tag cannot be matched to a
      // variant, so this fails loudly instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the exact tag string for its layout. The literal is placed first in
      // equals, so a tag that is not a String simply fails to match and reaches the throw.
      switch(localizedLayoutId) {
        case  LAYOUT_AUTHORDIALOGFRAGMENT: {
          if ("layout/author_dialog_fragment_0".equals(tag)) {
            // The binding object is built directly from the view; the bindingComponent passed in
            // is handed on unchanged.
            return new AuthorDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for author_dialog_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_AUTHORSACTIVITY: {
          if ("layout/authors_activity_0".equals(tag)) {
            return new AuthorsActivityBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for authors_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_EDITDROPBOXSTORAGEDIALOGFRAGMENT: {
          if ("layout/edit_dropbox_storage_dialog_fragment_0".equals(tag)) {
            return new EditDropboxStorageBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for edit_dropbox_storage_dialog_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_EDITONEDRIVESTORAGEDIALOGFRAGMENT: {
          if ("layout/edit_onedrive_storage_dialog_fragment_0".equals(tag)) {
            return new EditOneDriveStorageBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for edit_onedrive_storage_dialog_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_FILEBROWSERFRAGMENT: {
          if ("layout/file_browser_fragment_0".equals(tag)) {
            return new FileBrowserFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for file_browser_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_FILERATINGDIALOGFRAGMENT: {
          if ("layout/file_rating_dialog_fragment_0".equals(tag)) {
            return new FileRatingDialogFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for file_rating_dialog_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_FILETAGSDIALOGFRAGMENT: {
          if ("layout/file_tags_dialog_fragment_0".equals(tag)) {
            return new FileTagsDialogFragmentBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for file_tags_dialog_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_FILEWITHPROPSBOTTOMSHEETDIALOGFRAGMENT: {
          if ("layout/file_with_props_bottom_sheet_dialog_fragment_0".equals(tag)) {
            // The class built for each code is fixed by its case, so callers that cast the result
            // must cast to the class named here, whatever the layout is called.
            return new ViewerPagerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for file_with_props_bottom_sheet_dialog_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_FILTERTAGFILTERCHIP: {
          if ("layout/filter_tag_filter_chip_0".equals(tag)) {
            return new TagBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for filter_tag_filter_chip is invalid. Received: " + tag);
        }
        case  LAYOUT_GROUPHEADERVIEWMODEL: {
          if ("layout/group_header_view_model_0".equals(tag)) {
            return new GroupHeaderBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for group_header_view_model is invalid. Received: " + tag);
        }
        case  LAYOUT_HISTORYACTIVITY: {
          if ("layout/history_activity_0".equals(tag)) {
            return new HistoryActivityBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for history_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_HISTORYITEMVIEWMODEL: {
          if ("layout/history_item_view_model_0".equals(tag)) {
            return new HistoryItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for history_item_view_model is invalid. Received: " + tag);
        }
        case  LAYOUT_IMAGEEFFECTVIEWMODELLISTVIEW: {
          if ("layout/image_effect_view_model_list_view_0".equals(tag)) {
            return new ImageEffectBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for image_effect_view_model_list_view is invalid. Received: " + tag);
        }
        case  LAYOUT_IMAGEEFFECTSBOTTOMSHEETDIALOGFRAGMENT: {
          if ("layout/image_effects_bottom_sheet_dialog_fragment_0".equals(tag)) {
            return new EffectsPanelBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for image_effects_bottom_sheet_dialog_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_IMAGEEFFECTSDIALOGFRAGMENT: {
          if ("layout/image_effects_dialog_fragment_0".equals(tag)) {
            return new ViewerPagesBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for image_effects_dialog_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_MAINACTIVITY: {
          // main_activity has two variants told apart only by tag. The default tag builds
          // MainActivityBindingImpl, and the "layout-sw700dp-land" tag builds
          // MainActivityNoDrawerBindingImpl. Because the tags are exact strings, the order of the
          // two checks does not change the result.
          if ("layout/main_activity_0".equals(tag)) {
            return new MainActivityBindingImpl(bindingComponent, view);
          }
          if ("layout-sw700dp-land/main_activity_0".equals(tag)) {
            return new MainActivityNoDrawerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for main_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_MEDIASTORESTORAGEDIALOGFRAGMENT: {
          if ("layout/media_store_storage_dialog_fragment_0".equals(tag)) {
            return new MediaStoreStorageDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for media_store_storage_dialog_fragment is invalid. Received: " + tag);
        }
        // Code 18 is also reached from the o_auth2_new_storage_activity alias, and such a view
        // must still carry this layout's tag.
        case  LAYOUT_OAUTH2NEWSTORAGEACTIVITY: {
          if ("layout/oauth2_new_storage_activity_0".equals(tag)) {
            return new OAuth2NewStorageBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for oauth2_new_storage_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_OAUTH2NEWSTORAGEEXACTIVITY: {
          // This code has its own layout, oauth2_new_storage_ex_activity, and a tag distinct from
          // code 18.
          if ("layout/oauth2_new_storage_ex_activity_0".equals(tag)) {
            return new StorageActivityBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for oauth2_new_storage_ex_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_PAGEVIEWVIEWMODEL: {
          if ("layout/page_view_view_model_0".equals(tag)) {
            return new ReaderPageBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for page_view_view_model is invalid. Received: " + tag);
        }
        case  LAYOUT_RENAMEDIALOGFRAGMENT: {
          if ("layout/rename_dialog_fragment_0".equals(tag)) {
            return new RenameDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for rename_dialog_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_SAFSTORAGEDIALOGFRAGMENT: {
          if ("layout/saf_storage_dialog_fragment_0".equals(tag)) {
            return new SafStorageDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for saf_storage_dialog_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_SEARCHDIALOGFRAGMENT: {
          if ("layout/search_dialog_fragment_0".equals(tag)) {
            return new SearchDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for search_dialog_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_SLIDESHOWDIALOGFRAGMENT: {
          if ("layout/slideshow_dialog_fragment_0".equals(tag)) {
            return new SlideshowDialogBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for slideshow_dialog_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_SMBSTORAGEDIALOGFRAGMENT: {
          if ("layout/smb_storage_dialog_fragment_0".equals(tag)) {
            return new SmbStorageDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for smb_storage_dialog_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_STORAGEFILEVIEWMODEL: {
          if ("layout/storage_file_view_model_0".equals(tag)) {
            return new StorageItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for storage_file_view_model is invalid. Received: " + tag);
        }
        case  LAYOUT_STORAGEITEMVIEWMODELGALLERYVIEW: {
          // Each storage item layout (gallery, grid, list) has its own code and tag, so one view
          // model's three presentations get three separate binding classes.
          if ("layout/storage_item_view_model_gallery_view_0".equals(tag)) {
            return new StorageItemBindingImpl2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for storage_item_view_model_gallery_view is invalid. Received: " + tag);
        }
        case  LAYOUT_STORAGEITEMVIEWMODELGRIDVIEW: {
          if ("layout/storage_item_view_model_grid_view_0".equals(tag)) {
            return new StorageItemViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for storage_item_view_model_grid_view is invalid. Received: " + tag);
        }
        case  LAYOUT_STORAGEITEMVIEWMODELLISTVIEW: {
          if ("layout/storage_item_view_model_list_view_0".equals(tag)) {
            return new StorageItemDetailBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for storage_item_view_model_list_view is invalid. Received: " + tag);
        }
        // Code 30 is also reached from the storage_item_action_layout alias.
        case  LAYOUT_STORAGEVIEWMODEL: {
          if ("layout/storage_view_model_0".equals(tag)) {
            return new StorageNameBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for storage_view_model is invalid. Received: " + tag);
        }
        case  LAYOUT_STORAGESACTIVITY: {
          if ("layout/storages_activity_0".equals(tag)) {
            return new StoragesActivityBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for storages_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_TAGDIALOGFRAGMENT: {
          if ("layout/tag_dialog_fragment_0".equals(tag)) {
            return new TagDialogFragmentBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for tag_dialog_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_TAGSACTIVITY: {
          if ("layout/tags_activity_0".equals(tag)) {
            return new TagsActivityBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for tags_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWERACTIVITY: {
          if ("layout/viewer_activity_0".equals(tag)) {
            return new ViewerActivityBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for viewer_activity is invalid. Received: " + tag);
        }
      }
    }
    // Reached for any id this mapper does not list. Every listed code has a case that either
    // returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is checked; the tags of the other views are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * The layout id for a root tag ("layout/<name>_0" or "layout-sw700dp-land/<name>_0"): R.layout's
   * field of that name, if this mapper lists it; 0 otherwise.
   */
  @Override
  public int getLayoutId(String tag) {
    // Rejects a tag that is null, does not end in "_0" or has no '/'. For example, "main_activity"
    // returns 0 without any reflection.
    if (tag == null || !tag.endsWith("_0") || tag.indexOf('/') < 0) {
      return 0;
    }
    try {
      // The name is the text after the first '/' with the trailing "_0" removed. For example,
      // "layout-sw700dp-land/main_activity_0" gives "main_activity", so both main_activity tags
      // resolve to the same R.layout id.
      int layoutId = R.layout.class.getField(tag.substring(tag.indexOf('/') + 1, tag.length() - 2)).getInt(null);
      // A field that exists in R.layout but is not in the table still returns 0, so only layouts
      // this mapper can bind are reported.
      return INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0 ? layoutId : 0;
    } catch (ReflectiveOperationException e) {
      // A name with no matching field throws NoSuchFieldException, which is a
      // ReflectiveOperationException, so an unknown name yields 0 rather than an error.
      return 0;
    }
  }

  /**
   * The name of the BR field with this id, or null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // A linear scan over BR's public fields that returns the first one holding localId. If two
    // fields held the same value, the name returned would depend on the order of getFields, which
    // Java does not specify.
    for (Field field : BR.class.getFields()) {
      try {
        if (field.getInt(null) == localId) {
          return field.getName();
        }
      } catch (IllegalAccessException e) {
        // getFields returns only public fields, so getInt(null) is not expected to throw
        // IllegalAccessException; the AssertionError marks that case as impossible.
        throw new AssertionError(e);
      }
    }
    // An id that no BR field holds gives null.
    return null;
  }
}
