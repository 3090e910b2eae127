/*
 * Adds a header that states the webcam count through a localized string.
 */
package app.webcams

import android.view.View
import android.widget.TextView
import com.galtevia.R

/**
 * Header to inform about webcam for nearest location.
 */
class WebcamInfoItem(val count: Int): WebcamListItem<WebcamInfoItem.WebcamInfoViewHolder>() {

    override fun getViewType(): Int = R.layout.listitem_webcams_info

    /**
     * Equality depends only on class and view type, and the count is not part of equals or
     * hashCode. Two info items with different counts therefore compare as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WebcamInfoItem

        return getViewType() == other.getViewType()
    }

    override fun hashCode(): Int {
        return getViewType()
    }

    class WebcamInfoViewHolder(view: View) : ItemViewHolder<WebcamInfoItem>(view) {

        /**
         * Formats the count into the webcams_info_text resource on each bind.
         */
        override fun bind(item: WebcamInfoItem) {
            itemView.findViewById<TextView>(R.id.webcam_info_text).text =
                    itemView.context.getString(R.string.webcams_info_text, item.count)
        }

    }

}
