/*
 * Base for dialog fragments: a hosting activity, a parent fragment, or both can react to a dialog
 * closing just by implementing the DialogInterface listener interfaces, so a dialog needs no
 * reference to its host's concrete type.
 */
package app.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

/**
 * Forwards cancel and dismiss, after the base handling, to getActivity() and then to getParentFragment(). Each is called
 * only when it implements the matching listener. Subclasses that call super first get this order.
 */
public class BaseDialogFragment extends androidx.fragment.app.DialogFragment {
    @Override
    public void onCancel(DialogInterface dialog) {
        // Calling super first lets DialogFragment finish its own cancel handling before any host
        // reacts.
        super.onCancel(dialog);

        if (getActivity() instanceof DialogInterface.OnCancelListener) {
            DialogInterface.OnCancelListener activity = (DialogInterface.OnCancelListener) getActivity();

            activity.onCancel(dialog);
        }

        // A dialog shown through the activity's own fragment manager has no parent fragment, so
        // this returns null and only the activity is notified.
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null && parentFragment instanceof DialogInterface.OnCancelListener) {
            DialogInterface.OnCancelListener parentDialogFragment = (DialogInterface.OnCancelListener) parentFragment;

            parentDialogFragment.onCancel(dialog);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // If both the activity and the parent fragment implement the listener, both receive the
        // same dismiss.
        if (getActivity() instanceof DialogInterface.OnDismissListener) {
            DialogInterface.OnDismissListener activity = (DialogInterface.OnDismissListener) getActivity();

            activity.onDismiss(dialog);
        }

        Fragment parentFragment = getParentFragment();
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
