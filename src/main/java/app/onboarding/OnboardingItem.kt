package app.onboarding

import java.io.Serializable

/**
 * One onboarding page: its header and body strings, and the id of the view the page scrolls to
 * (-1 for none). Serializable, since the list travels in the fragment arguments.
 */
data class OnboardingItem(
    val headerTextResId: Int,
    val textResId: Int,
    val scrollTargetId: Int,
) : Serializable
