/*
 * Maps each data binding property name to a fixed int id, which the binding classes pass when a
 * property changes. The class only holds constants, and nothing here assigns or checks them, so
 * the numbers stay unique only if this list keeps them so. Each one is a compile-time constant, so
 * the code that uses it carries the number itself, and a changed value here reaches only the
 * classes that are compiled again.
 */
package zalderel.comicz;

/**
 * Data binding property ids, in the alphabetical order of the bindable names, with the numbers the
 * binding classes and view models use (see shared/gaps/binding-detail.md). 14, 27, 32 and 51 are the
 * view models' enableEffectsPreview, folder, grouping and naturalSortOrder; the effects panel's "page",
 * which cannot take 51 too, takes the free 9 (out of alphabetical order, as position is); 36, whose
 * name the code does not show, is left out.
 */
public class BR {
    /**
     * In the data binding library, id 0 stands for every property at once: a change notified with
     * it makes bindings reread all their values. No named property may take 0.
     */
    public static final int _all = 0;
    public static final int actionBar = 1;
    public static final int appLocked = 2;
    public static final int authorViewModels = 3;
    public static final int breadcrumb = 4;
    public static final int brightness = 5;
    public static final int brightnessText = 6;
    public static final int contrast = 7;
    public static final int contrastText = 8;
    /**
     * A binding that checks the id could not tell apart two names that share a number, so 9
     * belongs to page alone. A new name needs an id that no line here uses.
     */
    public static final int page = 9;
    public static final int directoryName = 10;
    public static final int directoryTreeUriErrorText = 11;
    public static final int displayName = 12;
    public static final int effectsChanged = 13;
    public static final int enableEffectsPreview = 14;
    public static final int enableTagsFeatureForArchivedFolders = 15;
    public static final int enableTagsFeatureForFiles = 16;
    /**
     * enabled sorts after the enableE and enableT names because the order compares character
     * codes, where capitals come first. Their seventh character is 'E' (69) or 'T' (84); here it
     * is 'd' (100).
     */
    public static final int enabled = 17;
    public static final int exceptions = 18;
    public static final int fileViewModels = 19;
    public static final int fileWithPropsViewModel = 20;
    public static final int filmStripMode = 21;
    public static final int filterRating = 22;
    public static final int filterRatingEnabled = 23;
    public static final int filterTagViewModels = 24;
    public static final int filterWords = 25;
    public static final int flatView = 26;
    public static final int folder = 27;
    public static final int folderViewModel = 28;
    public static final int fragment = 29;
    public static final int groupOrder = 30;
    public static final int groupType = 31;
    public static final int grouping = 32;
    public static final int hideAuthor = 33;
    public static final int hideFileExtension = 34;
    public static final int historyItemViewModel = 35;
    /**
     * The numbers jump from 35 to 37 here, so each name from here down carries its place in the
     * list plus one. A name added in order must not shift the ones after it, as compiled users
     * keep the old numbers.
     */
    public static final int includeArchivedFolders = 37;
    public static final int includeFiles = 38;
    public static final int includeFolders = 39;
    public static final int interval = 40;
    public static final int intervalText = 41;
    public static final int itemViewModels = 42;
    public static final int k = 43;
    /**
     * kText sorts before keywords for the same reason as enabled: 'T' (84) comes ahead of 'e'
     * (101).
     */
    public static final int kText = 44;
    public static final int keywords = 45;
    public static final int keywordsErrorText = 46;
    public static final int manageHistory = 47;
    public static final int mediaStoreType = 48;
    public static final int name = 49;
    public static final int nameErrorText = 50;
    public static final int naturalSortOrder = 51;
    public static final int pageDirection = 52;
    public static final int pageViewMode = 53;
    public static final int pageViewViewModels = 54;
    public static final int password = 55;
    public static final int path = 56;
    public static final int radius = 57;
    public static final int radiusText = 58;
    public static final int random = 59;
    public static final int rating = 60;
    public static final int ratingViewModel = 61;
    public static final int refreshing = 62;
    public static final int reverseOrder = 63;
    public static final int saturation = 64;
    public static final int saturationText = 65;
    public static final int scaleMode = 66;
    public static final int searchArchivedFolders = 67;
    public static final int selected = 68;
    public static final int selectedFileViewModelIndex = 69;
    public static final int selectedPageViewViewModel = 70;
    public static final int selectedPageViewViewModelIndex = 71;
    public static final int position = 72;
    public static final int serverName = 73;
    public static final int serverNameErrorText = 74;
    public static final int serviceViewModel = 75;
    public static final int shareName = 76;
    public static final int showControlUi = 77;
    public static final int showFilterTagsBottomSheet = 78;
    public static final int showThumbnail = 79;
    public static final int slideshowing = 80;
    public static final int sortKey = 81;
    public static final int sortOrder = 82;
    public static final int sortType = 83;
    public static final int statsText = 84;
    public static final int storageInfo = 85;
    public static final int storageViewModel = 86;
    public static final int storageViewModels = 87;
    public static final int tagViewModels = 88;
    public static final int threshold = 89;
    public static final int thresholdText = 90;
    public static final int thumbnailSize = 91;
    public static final int thumbnailSizeInPixels = 92;
    public static final int totalFileDiskCacheSize = 93;
    public static final int totalThumbnailDiskCacheSize = 94;
    public static final int username = 95;
    public static final int viewModel = 96;
    /**
     * viewType holds the highest id, 97; with 36 unused, the 98 values from 0 to 97 name 97
     * properties.
     */
    public static final int viewType = 97;
}
