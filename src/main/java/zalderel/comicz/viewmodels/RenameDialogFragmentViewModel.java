/*
 * Holds the name field of a rename dialog, starting from the old name, and checks it on request,
 * showing an error text when it is empty.
 */
package zalderel.comicz.viewmodels;

import android.app.Application;
import android.text.TextUtils;

import zalderel.comicz.R;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public final class RenameDialogFragmentViewModel extends BaseViewModel {

    private final String oldName;

    private String name;
    private String nameErrorText;

    public RenameDialogFragmentViewModel(Application application,
                                         String oldName)
    {
        super(application);

        this.name = this.oldName = oldName;
    }

    private void setNameErrorText(String value) {
        if (!Objects.equals(this.nameErrorText, value)) {
            this.nameErrorText = value;

            notifyPropertyChanged(50);
        }
    }

    public String getName() {
        return name;
    }

    public String getNameErrorText() {
        return nameErrorText;
    }

    public String getOldName() {
        return oldName;
    }

    public void setName(@NotNull String value) {
        if (!Objects.equals(name, value)) {
            name = value;

            notifyPropertyChanged(49);
        }
    }

    /**
     * Returns the new name only when it is non-empty and differs from the old one. An unchanged
     * name returns null with no error, and an empty or null name returns null and sets the error
     * text. Callers therefore treat null as nothing to rename and read nameErrorText to tell the
     * two cases apart.
     */
    public String validate() {
        String newName = null;

        if (!TextUtils.isEmpty(this.name)) {
            setNameErrorText(null);

            if (!Objects.equals(this.name, this.oldName))
                newName = this.name;

        } else {
            setNameErrorText(getApplication().getResources().getString(R.string.text_value_cannot_be_empty));
        }

        return newName;
    }
}
