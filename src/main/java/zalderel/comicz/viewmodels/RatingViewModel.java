/*
 * Wraps an integer rating and maps it to its rating group by widening the rating to float first.
 */
package zalderel.comicz.viewmodels;

import android.app.Application;

public final class RatingViewModel extends BaseViewModelWithModel<Integer> {

    public RatingViewModel(Application application, Integer model) {
        super(application, model);
    }

    public Integer getRating() {
        return getModel();
    }

    public float getRatingFloat() {
        // Unboxing throws NullPointerException if the model is null.
        float rating = getModel();

        return rating;
    }

    public ItemGroup getRatingGroup() {
        return StorageGroupingKt.ratingGroupOf(getRatingFloat());
    }
}
