/*
 * Adds a list header for one distance bucket, showing its distance in kilometres inside a
 * localized sentence. Equality uses only the bucket and view type, so headers for the same bucket
 * compare equal whatever formatter they hold.
 */
package app.webcams

import android.view.View
import android.widget.TextView
import app.dialog.ValueFormatter
import com.galtevia.R

/**
 * Header to show category of following webcams
 */
class WebcamCategoryItem(
    val category: DistanceBucket,
    val formatter: ValueFormatter
) : WebcamListItem<WebcamCategoryItem.WebcamCategoryViewHolder>() {

    /**
     * This layout id is shared by every category header.
     */
    override fun getViewType() = R.layout.listitem_webcams_category

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WebcamCategoryItem

        // The formatter is not compared, so only the bucket decides whether two headers match.
        if (category != other.category) return false
        return getViewType() == other.getViewType()
    }

    override fun hashCode(): Int {
        return category.hashCode() * 31 + getViewType()
    }

    class WebcamCategoryViewHolder(view: View) : ItemViewHolder<WebcamCategoryItem>(view) {

        override fun bind(item: WebcamCategoryItem) {
            // The bucket value is converted to Float and formatted with the flag set to true. That
            // text is then inserted into the webcams_category string.
            val value = item.formatter.formatDistanceKilometers(item.category.getValue().toFloat(), true)
            val text = itemView.context.resources.getString(R.string.webcams_category, value)
            itemView.findViewById<TextView>(R.id.webcams_category_text).text = text
        }

    }
}
