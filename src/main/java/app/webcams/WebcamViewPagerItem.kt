/*
 * Defines a pager item that shows one webcam image in a zoomable PhotoView, loaded by Picasso. On
 * bind, the holder hands the item a reference to its view so that resetZoom can act on it. On
 * recycle it clears that reference, so resetZoom does nothing while the item is not bound.
 */
package app.webcams

import android.annotation.SuppressLint
import android.view.View
import com.github.chrisbanes.photoview.PhotoView
import com.squareup.picasso.Picasso
import com.galtevia.R
import com.galtevia.data.WebcamInfo

class WebcamViewPagerItem(val data: WebcamInfo) :
    WebcamListItem<WebcamViewPagerItem.WebcamViewPagerViewHolder>() {

    private val layoutRes = R.layout.listitem_webcams_viewpager

    private var photoView: PhotoView? = null

    override fun getViewType() = layoutRes

    fun resetZoom() {
        photoView?.setScale(1f, false)
    }

    /**
     * Two items are equal when their data and view type match. The photoView reference is left
     * out, and hashCode combines the same two values so it agrees with equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as WebcamViewPagerItem
        if (data != other.data) return false
        return getViewType() == other.getViewType()
    }

    override fun hashCode(): Int = data.hashCode() * 31 + getViewType()

    class WebcamViewPagerViewHolder(itemView: View)
        : WebcamListItem.ItemViewHolder<WebcamViewPagerItem>(itemView) {

        private var boundItem: WebcamViewPagerItem? = null

        @SuppressLint("ClickableViewAccessibility")
        override fun bind(item: WebcamViewPagerItem) {
            boundItem = item
            val imageView = itemView.findViewById<PhotoView>(R.id.webcam_image)
            imageView.clipToOutline = true

            imageView.setOnMatrixChangeListener { rect ->
                // prevent view parent from intercepting touch events in dragged edge of image
                val isZoomedIn = imageView.scale >= 1.05f
                // A scale of at least 1.05 counts as zoomed in. In that case the parent may not
                // take drags at the image edge, so panning does not turn the page. At scale 1.0,
                // edge swipes reach the parent.
                imageView.setAllowParentInterceptOnEdge(!isZoomedIn)
            }

            item.photoView = imageView

            // Asks the webcam data for an image below 3000 by 3000 and loads its url into the
            // view.
            Picasso.get().load(item.data.getImageSmallerThan(3000, 3000).url).into(imageView)
        }

        override fun onRecycled() {
            boundItem?.photoView = null
            boundItem = null
        }
    }
}
