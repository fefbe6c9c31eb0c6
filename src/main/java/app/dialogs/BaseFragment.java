/*
 * Empty shared base class for plain fragments; ToolbarFragment extends it.
 */
package app.dialogs;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
