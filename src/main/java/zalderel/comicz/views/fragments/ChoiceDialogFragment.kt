/*
 * Shows a Material alert dialog whose title, message, item list, single- or multi-choice list and
 * buttons are read from its argument Bundle, and reports the user's action through the fragment
 * result API under the caller's request key. Callers fill the arguments with the nested Builder,
 * which stores each setting under a fixed key. onCreateDialog then picks the matching builder call
 * by each value's type, resource id or text. Item taps, button clicks and cancellation each send
 * one result Bundle, and a button click also carries the checked list state and any tag.
 * isPositive lets the receiver test a result for the positive button.
 */
package zalderel.comicz.views.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.WindowManager
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.setFragmentResult
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.dialogs.BaseDialogFragment

class ChoiceDialogFragment : BaseDialogFragment() {
    companion object {
        /**
         * True only when the result's clicked-button value equals BUTTON_POSITIVE. Results from
         * item taps carry no such key, and cancellation stores -10, so both give false.
         */
        fun isPositive(result: Bundle): Boolean {
            return result.get("key_clicked_button") == DialogInterface.BUTTON_POSITIVE
        }
    }

    /**
     * Collects settings into a Bundle. The request key is stored first because onCreateDialog and
     * onCancel both read it with a non-null assertion and fail without it.
     */
    class Builder(requestKey: String) {
        private val args = Bundle().apply {
            putString("key_request_key", requestKey)
        }

        /**
         * Shares the title key with setTitle, so whichever is called last wins; onCreateDialog
         * tells the two apart by value type, Int or CharSequence.
         */
        fun setTitleRes(titleRes: Int): Builder {
            args.putInt("key_title", titleRes)
            return this
        }

        /**
         * A null title is stored but matches neither type check in onCreateDialog, so the dialog
         * then shows no title.
         */
        fun setTitle(title: CharSequence?): Builder {
            args.putCharSequence("key_title", title)
            return this
        }

        fun setMessage(message: CharSequence): Builder {
            args.putCharSequence("key_message", message)
            return this
        }

        fun setPositiveButton(textRes: Int): Builder {
            args.putInt("key_positive_button_text", textRes)
            return this
        }

        fun setNegativeButton(textRes: Int): Builder {
            args.putInt("key_negative_button_text", textRes)
            return this
        }

        /**
         * Stores the array resource and the initially checked position. The user's selection is
         * reported back only when a button is clicked.
         */
        fun setSingleChoiceItems(itemsRes: Int, checkedItem: Int): Builder {
            args.putInt("key_single_choice_items", itemsRes)
            args.putInt("key_checked_item", checkedItem)
            return this
        }

        /**
         * Stored as a Long, so onButtonClicked takes its Long branch and echoes the tag in button
         * results.
         */
        fun setTag(tag: Long): Builder {
            args.putLong("key_tag", tag)
            return this
        }

        fun build(): ChoiceDialogFragment {
            return ChoiceDialogFragment().apply {
                // A copy is handed over, so later calls on this Builder do not alter the arguments
                // of a fragment already built.
                arguments = Bundle(args)
            }
        }
    }

    override fun onStart() {
        val d: Dialog? = dialog
        // Shown without focus so the dialog keeps the activity's system UI visibility
        if (d != null) {
            d.window!!.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        }
        // super.onStart shows the dialog window, so the flag must be set before it and the
        // visibility copied after it.
        super.onStart()
        if (d != null) {
            d.window!!.decorView.systemUiVisibility = requireActivity().window.decorView.systemUiVisibility
            // Cleared once the activity's system UI visibility has been copied, so the dialog can
            // take focus and input again.
            d.window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogBuilder = MaterialAlertDialogBuilder(requireContext())
        val args = requireArguments()
        val requestKey = args.getString("key_request_key")!!
        // Each value is read untyped because it may be a resource id (Int) or literal text or an
        // array. The type checks below select the matching builder overload, and an absent key
        // skips that part.
        val titleRef = args.get("key_title")
        val messageRef = args.get("key_message")
        val itemsRef = args.get("key_items")
        val singleChoiceItemsRef = args.get("key_single_choice_items")
        val multiChoiceItemsRef = args.get("key_multi_choice_items")
        val positiveButtonTextRef = args.get("key_positive_button_text")
        val neutralButtonTextRef = args.get("key_neutral_button_text")
        val negativeButtonTextRef = args.get("key_negative_button_text")
        val iconRef = args.get("key_icon")
        // Plain items report the tapped index at once. The choice lists pass null listeners, so
        // tapping them only changes the check state, which onButtonClicked reads later.
        val onItemClickListener =
            DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                onItemClicked(
                    this,
                    requestKey,
                    dialog,
                    which
                )
            }
        val onItemsClickListener =
            DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                onItemsClicked(
                    this,
                    requestKey,
                    dialog,
                    which
                )
            }
        // Shared by all three buttons; the which value tells them apart in the result.
        val onButtonClickListener =
            DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                onButtonClicked(
                    this,
                    requestKey,
                    args,
                    dialog,
                    which
                )
            }
        if (iconRef is Int) {
            dialogBuilder.setIcon(iconRef)
        }
        if (titleRef is Int) {
            dialogBuilder.setTitle(titleRef)
        } else if (titleRef is CharSequence) {
            dialogBuilder.setTitle(titleRef)
        }
        if (messageRef is Int) {
            dialogBuilder.setMessage(messageRef)
        } else if (messageRef is CharSequence) {
            dialogBuilder.setMessage(messageRef)
        }
        if (itemsRef is Int) {
            dialogBuilder.setItems(itemsRef, onItemClickListener)
        } else if (itemsRef is Array<*>) {
            @Suppress("UNCHECKED_CAST")
            dialogBuilder.setItems(itemsRef as Array<CharSequence>, onItemsClickListener)
        }
        if (singleChoiceItemsRef is Int) {
            // getInt falls back to 0 when no checked item was stored, so the first row starts
            // checked.
            dialogBuilder.setSingleChoiceItems(
                singleChoiceItemsRef,
                args.getInt("key_checked_item"),
                null
            )
        } else if (singleChoiceItemsRef is Array<*>) {
            @Suppress("UNCHECKED_CAST")
            dialogBuilder.setSingleChoiceItems(
                singleChoiceItemsRef as Array<CharSequence>,
                args.getInt("key_checked_item"),
                null
            )
        }
        if (multiChoiceItemsRef is Int) {
            // A null array from getBooleanArray starts every item unchecked.
            dialogBuilder.setMultiChoiceItems(
                multiChoiceItemsRef,
                args.getBooleanArray("key_checked_items"),
                null
            )
        } else if (multiChoiceItemsRef is Array<*>) {
            @Suppress("UNCHECKED_CAST")
            dialogBuilder.setMultiChoiceItems(
                multiChoiceItemsRef as Array<CharSequence>,
                args.getBooleanArray("key_checked_items"),
                null
            )
        }
        if (positiveButtonTextRef is Int) {
            dialogBuilder.setPositiveButton(
                positiveButtonTextRef,
                onButtonClickListener
            )
        } else if (positiveButtonTextRef is CharSequence) {
            dialogBuilder.setPositiveButton(positiveButtonTextRef, onButtonClickListener)
        }
        if (neutralButtonTextRef is Int) {
            dialogBuilder.setNeutralButton(
                neutralButtonTextRef,
                onButtonClickListener
            )
        } else if (neutralButtonTextRef is CharSequence) {
            dialogBuilder.setNeutralButton(neutralButtonTextRef, onButtonClickListener)
        }
        if (negativeButtonTextRef is Int) {
            dialogBuilder.setNegativeButton(
                negativeButtonTextRef,
                onButtonClickListener
            )
        } else if (negativeButtonTextRef is CharSequence) {
            dialogBuilder.setNegativeButton(negativeButtonTextRef, onButtonClickListener)
        }
        return dialogBuilder.create()
    }

    /**
     * Runs when the dialog is cancelled rather than closed by a button, so the caller still gets a
     * result when no button was used.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        val args = requireArguments()
        val requestKey = args.getString("key_request_key")!!
        val result = Bundle()
        // Reported as the clicked button when the dialog is cancelled
        result.putInt("key_clicked_button", -10)
        setFragmentResult(requestKey, result)
    }

    private fun onItemClicked(
        fragment: ChoiceDialogFragment,
        requestKey: String,
        dialog: DialogInterface,
        which: Int
    ) {
        val result = Bundle()
        // Only the index is sent; this result has no clicked-button key.
        result.putInt("key_clicked_item", which)
        fragment.setFragmentResult(requestKey, result)
    }

    private fun onItemsClicked(
        fragment: ChoiceDialogFragment,
        requestKey: String,
        dialog: DialogInterface,
        which: Int
    ) {
        val result = Bundle()
        result.putInt("key_clicked_item", which)
        fragment.setFragmentResult(requestKey, result)
    }

    private fun onButtonClicked(
        fragment: ChoiceDialogFragment,
        requestKey: String,
        args: Bundle,
        dialog: DialogInterface,
        which: Int
    ) {
        val result = Bundle()
        // listView is null for dialogs without any item list, so plain message dialogs skip the
        // checked-state step.
        val listView = (dialog as AlertDialog).listView
        // Echoes the caller's tag back with its original type. A tag of any other type is left out
        // of the result.
        if (args.containsKey("key_tag")) {
            val tagRef = args.get("key_tag")
            if (tagRef is Int) {
                result.putInt("key_tag", tagRef.toInt())
            } else if (tagRef is Long) {
                result.putLong("key_tag", tagRef.toLong())
            } else if (tagRef is Double) {
                result.putDouble("key_tag", tagRef.toDouble())
            }
        }
        result.putInt("key_clicked_button", which)
        if (listView != null) {
            // Plain item lists use neither choice mode, so no checked state is added for them.
            when (listView.choiceMode) {
                // Stores the checked row, or INVALID_POSITION when nothing is checked.
                ListView.CHOICE_MODE_SINGLE -> result.putInt(
                    "key_checked_item",
                    if (listView.checkedItemPosition != ListView.INVALID_POSITION) listView.checkedItemPosition else ListView.INVALID_POSITION
                )
                ListView.CHOICE_MODE_MULTIPLE -> {
                    // Positions missing from the sparse array count as unchecked. For example, 3
                    // rows with only row 1 checked give [false, true, false].
                    val count = listView.count
                    val checkedItems = BooleanArray(count)
                    val sparseBooleanArray = listView.checkedItemPositions
                    for (i in 0 until count) {
                        checkedItems[i] = sparseBooleanArray[i, false]
                    }
                    result.putBooleanArray("key_checked_items", checkedItems)
                }
            }
        }
        fragment.setFragmentResult(requestKey, result)
    }
}
