/*
 * A switch preference that uses its own row layout and, each time the row is bound, shows the
 * progress bar only while the switch is checked.
 */
package com.galtevia.settings

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import androidx.preference.PreferenceViewHolder
import androidx.preference.SwitchPreference
import com.galtevia.R

class LoadingPreferenceRow(context: Context, attributeSet: AttributeSet?) : SwitchPreference(context, attributeSet) {

    init {
        layoutResource = R.layout.preference_progress
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder?) {
        super.onBindViewHolder(holder)

        // If holder is null or the row's root view is not a ProgressBar, this gives null and
        // visibility stays unchanged.
        val progressBar = holder?.itemView as? ProgressBar
        progressBar?.visibility = if (isChecked) View.VISIBLE else View.GONE
    }
}
