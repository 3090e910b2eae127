package com.galtevia.forecast.map

import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * The map's button panel (parameter, model, render and marker buttons) with its expand button:
 * collapsed it shows the first row, expanded all rows, hidden none. Each change of state is
 * published on [buttonState], which the fragment follows to move the side buttons and the legend.
 */
class MapButtonsView(
    private val buttonsLayout: RelativeLayout,
    private val expandButton: ImageButton,
    val buttonState: BehaviorSubject<MapButtonState>,
    private val animate: Boolean,
    disposables: CompositeDisposable,
) {
    enum class MapButtonState { HIDDEN, COLLAPSED, EXPANDED }

    init {
        expandButton.setOnClickListener { toggle() }
        // The panel starts collapsed.
        setState(MapButtonState.COLLAPSED)
    }

    fun getButtonsLayout(): RelativeLayout = buttonsLayout

    private fun toggle() {
        setState(if (buttonState.value == MapButtonState.EXPANDED) MapButtonState.COLLAPSED else MapButtonState.EXPANDED)
    }

    private fun setState(state: MapButtonState) {
        buttonsLayout.visibility = if (state == MapButtonState.HIDDEN) View.GONE else View.VISIBLE
        expandButton.visibility = if (state == MapButtonState.HIDDEN) View.GONE else View.VISIBLE
        expandButton.isSelected = state == MapButtonState.EXPANDED
        if (buttonState.value != state) {
            buttonState.onNext(state)
        }
    }

    fun hide() = setState(MapButtonState.HIDDEN)

    fun show() {
        if (buttonState.value == MapButtonState.HIDDEN) setState(MapButtonState.COLLAPSED)
    }

    fun collapse() {
        if (buttonState.value == MapButtonState.EXPANDED) setState(MapButtonState.COLLAPSED)
    }

    /** Back to the collapsed panel, whatever the state. */
    fun reset() = setState(MapButtonState.COLLAPSED)

    fun resetButtons() = reset()

    /** A marker was chosen: the expanded panel makes room. */
    fun clearSelection() = collapse()

    /** A touch on the map closes the expanded panel. */
    fun handleMapTouch() = collapse()
}
