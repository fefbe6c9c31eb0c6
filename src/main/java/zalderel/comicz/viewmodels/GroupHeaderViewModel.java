/*
 * Turns a list group key into header text, choosing the wording by the key's runtime type.
 */
package zalderel.comicz.viewmodels;

import android.app.Application;

import zalderel.comicz.R;

import java.text.DateFormat;
import java.util.Date;

public final class GroupHeaderViewModel extends BaseViewModel {

    private final Object groupKey;

    public GroupHeaderViewModel(Application application, Object groupKey) {
        super(application);

        this.groupKey = groupKey;
    }

    public Object getGroupKey() {
        return groupKey;
    }

    public String getName() {
        String name;

        // Types are tested in this order. File-name, size and rating groups are worded by helpers
        // that read app resources, dimensions use toString, dates use the default locale's date
        // format, and strings are shown as they are.
        if (groupKey instanceof FileNameGroup) {
            name = StorageGroupingKt.fileNameGroupTitle((FileNameGroup) groupKey, getApplication());

        } else if (groupKey instanceof SizeGroup) {
            name = StorageGroupingKt.sizeGroupTitle((SizeGroup) groupKey, getApplication());

        } else if (groupKey instanceof Dimensions) {
            name = groupKey.toString();

        } else if (groupKey instanceof ItemGroup) {
            name = StorageGroupingKt.ratingGroupStars((ItemGroup) groupKey, getApplication());

        } else if (groupKey instanceof Date) {
            name = DateFormat.getDateInstance().format(groupKey);

        } else if (groupKey instanceof String) {
            name = (String) groupKey;

        } else if (groupKey == null) {
            name = getApplication().getString(R.string.title_group_null);

        } else {
            name = "";
        }

        return name;
    }
}
