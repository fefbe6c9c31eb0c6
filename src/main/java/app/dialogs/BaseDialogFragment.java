package app.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

/**
 * Forwards cancel and dismiss, after the base handling, to o() and then to Y(). Each is called
 * only when it implements the matching listener. Subclasses that call super first get this order.
 */
public class BaseDialogFragment extends androidx.fragment.app.DialogFragment {
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        if (o() instanceof DialogInterface.OnCancelListener) {
            DialogInterface.OnCancelListener activity = (DialogInterface.OnCancelListener) o();

            activity.onCancel(dialog);
        }

        Fragment parentFragment = Y();
        if (parentFragment != null && parentFragment instanceof DialogInterface.OnCancelListener) {
            DialogInterface.OnCancelListener parentDialogFragment = (DialogInterface.OnCancelListener) parentFragment;

            parentDialogFragment.onCancel(dialog);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (o() instanceof DialogInterface.OnDismissListener) {
            DialogInterface.OnDismissListener activity = (DialogInterface.OnDismissListener) o();

            activity.onDismiss(dialog);
        }

        Fragment parentFragment = Y();
        if (parentFragment != null && parentFragment instanceof DialogInterface.OnDismissListener) {
            DialogInterface.OnDismissListener parentDialogFragment = (DialogInterface.OnDismissListener) parentFragment;

            parentDialogFragment.onDismiss(dialog);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
}
