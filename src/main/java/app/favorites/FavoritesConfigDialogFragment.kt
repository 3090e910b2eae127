/*
 * A bottom sheet that offers actions on a home spot, choosing which actions to show by a single
 * flag. The caller sets the flag with setHasHomeSpot before showing the sheet. onSaveInstanceState
 * and onCreate carry the flag across recreation, and onViewCreated reads it once to show or hide
 * the action rows. Each action click dismisses the sheet and posts a fragment result to the parent
 * fragment manager under the FAVORITES_CONFIG_DIALOG key, whose "action" string names the choice.
 * The close icon only dismisses. onStart opens the sheet fully expanded.
 */
package app.favorites

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import app.dialog.FormatUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galtevia.R

class FavoritesConfigDialogFragment : BottomSheetDialogFragment() {

    /**
     * Must be set before the view is created, because the row visibilities are computed only once
     * in onViewCreated and a later change does not update them.
     */
    private var hasHomeSpot = false

    companion object {

        /**
         * Each action handler dismisses first, then posts its Bundle to the parent fragment
         * manager. A listener registered there for FAVORITES_CONFIG_DIALOG receives it; if none is
         * active yet, the fragment manager keeps the latest result for that key until one
         * registers.
         */
        @JvmStatic
        fun handleFeedbackClick(fragment: FavoritesConfigDialogFragment, view: View?) {
            fragment.dismiss()
            val result = bundleOf(
                "action" to "ACTION_GIVE_FEEDBACK",
            )
            fragment.parentFragmentManager.setFragmentResult("FAVORITES_CONFIG_DIALOG", result)
        }

        @JvmStatic
        fun handleChangeClick(fragment: FavoritesConfigDialogFragment, view: View?) {
            fragment.dismiss()
            val result = bundleOf(
                "action" to "ACTION_CHANGE_HOME_SPOT",
            )
            fragment.parentFragmentManager.setFragmentResult("FAVORITES_CONFIG_DIALOG", result)
        }

        @JvmStatic
        fun handleRemoveClick(fragment: FavoritesConfigDialogFragment, view: View?) {
            fragment.dismiss()
            val result = bundleOf(
                "action" to "ACTION_REMOVE_HOME_SPOT",
            )
            fragment.parentFragmentManager.setFragmentResult("FAVORITES_CONFIG_DIALOG", result)
        }

        @JvmStatic
        fun handleCloseClick(fragment: FavoritesConfigDialogFragment, view: View?) {
            // The close handler posts no result, so the parent's listener is not told when the
            // sheet is closed this way.
            fragment.dismiss()
        }

        @JvmStatic
        fun handleSetUpClick(fragment: FavoritesConfigDialogFragment, view: View?) {
            fragment.dismiss()
            val result = bundleOf(
                "action" to "ACTION_SET_UP_HOME_SPOT",
            )
            fragment.parentFragmentManager.setFragmentResult("FAVORITES_CONFIG_DIALOG", result)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without saved state, the value from setHasHomeSpot is kept. After recreation the saved
        // flag wins, and a missing key reads as false.
        hasHomeSpot = savedInstanceState?.getBoolean("HAS_HOME_SPOT") ?: hasHomeSpot
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.bottom_sheet_configure_favorites, container, false)
    }

    fun setHasHomeSpot(hasHomeSpot: Boolean) {
        this.hasHomeSpot = hasHomeSpot
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("HAS_HOME_SPOT", hasHomeSpot)
    }

    override fun onStart() {
        super.onStart()
        // view is non-null only between onCreateView and onDestroyView. Its parent is the sheet
        // container that BottomSheetBehavior.from expects, and STATE_EXPANDED shows the whole
        // sheet rather than a collapsed height.
        val rootView = view
        if (rootView != null) {
            val parent = rootView.parent as View
            BottomSheetBehavior.from(parent)
                .state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Keeps the sheet at least as tall as FormatUtils.INSTANCE.dpToPxInt(280), even when only
        // one or two rows are visible.
        view.minimumHeight = FormatUtils.INSTANCE.dpToPxInt(280).toInt()
        // Lookups are nullable, and every use below goes through safe calls, so a row missing from
        // the layout is simply skipped.
        val textViewActionSetUpHomeSpot = view.findViewById<TextView?>(
            R.id.text_view_action_set_up_home_spot
        )
        val textViewActionChangeHomeSpot = view.findViewById<TextView?>(
            R.id.text_view_action_change_home_spot
        )
        val textViewActionRemoveHomeSpot = view.findViewById<TextView?>(
            R.id.text_view_action_remove_home_spot
        )
        val textViewActionGiveFeedback = view.findViewById<TextView?>(
            R.id.text_view_action_give_feedback
        )
        val imageViewClose = view.findViewById<ImageView?>(
            R.id.image_view_close
        )
        imageViewClose?.setOnClickListener { v -> handleCloseClick(this, v) }
        // With a home spot, set-up is hidden and change, remove and feedback are shown. Without
        // one, only set-up and the close icon remain.
        textViewActionSetUpHomeSpot?.visibility = if (hasHomeSpot) {
            View.GONE
        } else {
            View.VISIBLE
        }
        textViewActionSetUpHomeSpot?.setOnClickListener { v -> handleSetUpClick(this, v) }
        textViewActionChangeHomeSpot?.visibility = if (hasHomeSpot) {
            View.VISIBLE
        } else {
            View.GONE
        }
        textViewActionChangeHomeSpot?.setOnClickListener { v -> handleChangeClick(this, v) }
        textViewActionRemoveHomeSpot?.visibility = if (hasHomeSpot) {
            View.VISIBLE
        } else {
            View.GONE
        }
        textViewActionRemoveHomeSpot?.setOnClickListener { v -> handleRemoveClick(this, v) }
        textViewActionGiveFeedback?.visibility = if (hasHomeSpot) {
            View.VISIBLE
        } else {
            View.GONE
        }
        textViewActionGiveFeedback?.setOnClickListener { v -> handleFeedbackClick(this, v) }
    }

}
