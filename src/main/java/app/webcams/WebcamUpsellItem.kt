/*
 * Defines the list item for the webcam upsell row. Its view holder wires a button to the callback
 * given at construction.
 */
package app.webcams

import android.view.View
import android.widget.Button
import com.galtevia.R

class WebcamUpsellItem(val onUpsellPressed: () -> Unit) :
    WebcamListItem<WebcamUpsellItem.WebcamUpsellViewHolder>() {

    private val layoutRes = R.layout.include_webcams_upsell

    override fun getViewType() = layoutRes

    /**
     * Equality and hashCode look only at the view type, so any two upsell items are equal whatever
     * their callbacks.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as WebcamUpsellItem
        return getViewType() == other.getViewType()
    }

    override fun hashCode(): Int = getViewType()

    class WebcamUpsellViewHolder(itemView: View) :
        WebcamListItem.ItemViewHolder<WebcamUpsellItem>(itemView) {

        override fun bind(item: WebcamUpsellItem) {
            // The listener is replaced on every bind, so a recycled holder always calls the most
            // recently bound item's callback.
            itemView.findViewById<Button>(R.id.upsell_button).setOnClickListener {
                item.onUpsellPressed()
            }
        }
    }
}
