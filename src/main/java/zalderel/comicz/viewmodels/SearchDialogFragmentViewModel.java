/*
 * Backs the search dialog: the keywords and four search toggles are loaded from AppSettings when
 * the view model is created and edited through bound setters. validate() writes them all back to
 * AppSettings and produces the SearchOptions for the search. Each setter notifies its own property
 * id only when the value changes.
 */
package zalderel.comicz.viewmodels;

import kotlin.text.StringsKt;

import android.app.Application;

import zalderel.comicz.AppSettings;

import java.util.Objects;

public final class SearchDialogFragmentViewModel extends BaseViewModel {

    private String keywords;

    private boolean includeArchivedFolders;

    private boolean includeFolders;

    private boolean includeFiles;

    private boolean searchArchivedFolders;

    private String keywordsErrorText;

    public SearchDialogFragmentViewModel(Application application) {
        super(application);

        // The last query and the toggles are restored from AppSettings, so the dialog reopens with
        // the previous search.
        this.keywords = AppSettings.Companion.getLastQuery(application);
        this.includeFolders = AppSettings.Companion.getSearchIncludeFolders(application);
        this.includeArchivedFolders = AppSettings.Companion.getSearchIncludeArchivedFolders(application);
        this.includeFiles = AppSettings.Companion.getSearchIncludeFiles(application);
        this.searchArchivedFolders = AppSettings.Companion.getSearchArchivedFolders(application);
    }

    public boolean getIncludeArchivedFolders() {
        return includeArchivedFolders;
    }

    public boolean getIncludeFiles() {
        return includeFiles;
    }

    public boolean getIncludeFolders() {
        return includeFolders;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getKeywordsErrorText() {
        return keywordsErrorText;
    }

    public boolean getSearchArchivedFolders() {
        return searchArchivedFolders;
    }

    /**
     * Each setter compares first, which keeps two-way bindings from looping on an unchanged value.
     */
    public void setIncludeArchivedFolders(boolean includeArchivedFolders) {
        if (this.includeArchivedFolders != includeArchivedFolders) {
            this.includeArchivedFolders = includeArchivedFolders;
            this.notifyPropertyChanged(37);
        }
    }

    public void setIncludeFiles(boolean includeFiles) {
        if (this.includeFiles != includeFiles) {
            this.includeFiles = includeFiles;
            this.notifyPropertyChanged(38);
        }
    }

    public void setIncludeFolders(boolean includeFolders) {
        if (this.includeFolders != includeFolders) {
            this.includeFolders = includeFolders;
            this.notifyPropertyChanged(39);
        }
    }

    public void setKeywords(String keywords) {
        if (!Objects.equals(this.keywords, keywords)) {
            this.keywords = keywords;
            this.notifyPropertyChanged(45);
        }
    }

    public void setKeywordsErrorText(String keywordsErrorText) {
        if (!Objects.equals(this.keywordsErrorText, keywordsErrorText)) {
            this.keywordsErrorText = keywordsErrorText;
            this.notifyPropertyChanged(46);
        }
    }

    public void setSearchArchivedFolders(boolean searchArchivedFolders) {
        if (this.searchArchivedFolders != searchArchivedFolders) {
            this.searchArchivedFolders = searchArchivedFolders;
            this.notifyPropertyChanged(67);
        }
    }

    /**
     * Despite its name, this never rejects input and never sets the keywords error text. It
     * persists all five values first, so they are saved even if the caller discards the result,
     * and then returns the options.
     */
    public SearchOptions validate() {

        AppSettings.Companion.setLastQuery(this.getApplication(), this.keywords);
        AppSettings.Companion.setSearchIncludeFolders(this.getApplication(), this.includeFolders);
        AppSettings.Companion.setSearchIncludeArchivedFolders(this.getApplication(), this.includeArchivedFolders);
        AppSettings.Companion.setSearchIncludeFiles(this.getApplication(), this.includeFiles);
        AppSettings.Companion.setSearchArchivedFolders(this.getApplication(), this.searchArchivedFolders);

        // Null or blank keywords both become an empty string. For example, null gives "", "   "
        // gives "", and " cat " passes through unchanged, without trimming.
        String keywords = this.keywords != null ? StringsKt.isBlank(this.keywords) ? "" : this.keywords : "";

        return new SearchOptions(keywords, this.includeFolders, this.includeArchivedFolders, this.includeFiles, this.searchArchivedFolders);
    }
}
