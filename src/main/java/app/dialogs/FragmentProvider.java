/*
 * Function0 that returns the fragment given at construction, letting a fragment act as its own
 * view model owner.
 */
package app.dialogs;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class FragmentProvider 
    extends Lambda
    implements Function0
{
    FragmentProvider(Fragment owner) {
        super(0);
        fragment = owner;
    }

    final Fragment fragment;

    @Override
    public final Fragment invoke() {
        return this.fragment;
    }
}
