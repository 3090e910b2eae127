/*
 * Shows one webcam as a list card: the item holds the webcam data, a distance formatter and a
 * press callback, and its view holder fills the card layout from them. Cards compare equal by
 * webcam data and view type alone, so list diffing ignores the formatter and callback. On bind,
 * the holder sets the text fields and click handlers, then starts a Picasso load of a size-bounded
 * image. That load feeds both the share target and the image view. A delayed progress fader is
 * acquired before the load and released by the load callback on success or error.
 */
package app.webcams

import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.dialog.DelayedViewFader
import app.dialog.FormatUtils
import app.dialog.ValueFormatter
import app.forecast.FirebaseEventLogger
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.galtevia.R
import com.galtevia.data.WebcamInfo

/**
 * Webcam card with an image
 */
class WebcamCardItem(
    private val data: WebcamInfo,
    private val formatter: ValueFormatter,
    private val onCardPressed: (WebcamInfo) -> Unit
) : WebcamListItem<WebcamCardItem.WebcamCardViewHolder>() {

    /**
     * The view type is the layout resource id, which is the same for every card, so in equality
     * only the webcam data can differ.
     */
    override fun getViewType() = R.layout.listitem_webcams_card

    /**
     * Two items are equal only if they are the same class with equal WebcamInfo. The formatter and
     * press callback are not compared, so items built with different callbacks still count as
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WebcamCardItem

        if (data != other.data) return false
        return getViewType() == other.getViewType()
    }

    override fun hashCode(): Int {
        // Combines the same two fields that equals compares, so equal items always have equal hash
        // codes.
        return data.hashCode() * 31 + getViewType()
    }

    class WebcamCardViewHolder(
        view: View,
        analyticsService: FirebaseEventLogger
    ) : ItemViewHolder<WebcamCardItem>(view) {

        /**
         * The holder owns one share target for its whole life. It is reused on every bind, both as
         * a Picasso load target and for the share button.
         */
        private val tracker = WebcamImageTarget(analyticsService)

        override fun bind(item: WebcamCardItem) {
            itemView.apply {
                // Listeners are set again on every bind, so a recycled holder always acts on the
                // item it currently shows.
                setOnClickListener {
                    item.onCardPressed(item.data)
                }

                findViewById<TextView>(R.id.webcam_updated_text).apply {
                    // A null update time hides the row entirely. Otherwise the time is formatted
                    // relative to the current clock, with the other two arguments passed through
                    // as given.
                    item.data.updatedMillis?.let { updated ->
                        visibility = View.VISIBLE
                        text = FormatUtils.INSTANCE.formatRelativeTime(itemView.context, updated,
                                System.currentTimeMillis(), 60, 60000L)
                    } ?: run {
                        visibility = View.GONE
                    }
                }
                findViewById<TextView>(R.id.webcam_distance_text).text =
                        item.formatter.formatDistanceKilometers(item.data.distance.toFloat(), false)
                findViewById<TextView>(R.id.webcam_name).text = item.data.name
                findViewById<ImageView>(R.id.webcam_share).setOnClickListener {
                    tracker.shareImage(it, item.data.name, item.data.updatedMillis)
                }

                // Picks the image variant bounded by 3000 by 3000.
                // WebcamsFragment.invalidateImages computes the same URL, so its cache
                // invalidation hits the image loaded here.
                val uri = Uri.parse(item.data.getImageSmallerThan(3000, 3000).url)

                // Set progress visible
                val progressFader = DelayedViewFader(findViewById(R.id.webcam_progress))
                // The progress fader is released when the load finishes, on success or on error.
                progressFader.acquireDelayed(100)

                // The progress view appears only if loading takes longer than the 100 ms delay.
                // Release must happen on every outcome, or the indicator stays on screen.
                findViewById<ImageView>(R.id.webcam_image).apply imageView@{
                    // Clip the image to the view's outline.
                    clipToOutline = true
                    // This is the shared global Picasso instance. The request is resized to at
                    // most 1280 by 800 and only ever scaled down, and it is started twice: once
                    // into the share target and once into the image view.
                    Picasso.get()
                            .apply {
                                setIndicatorsEnabled(false)
                            }
                            .load(uri)
                            .resize(1280, 800)
                            .onlyScaleDown()
                            .apply {
                                // Load the image into the share target as well.
                                into(tracker)
                                // Only the image view load has a callback, so the fader follows
                                // this view's load and not the share target's.
                                into(this@imageView, object : Callback {
                                    override fun onSuccess() {
                                        // Hide progress on success.
                                        progressFader.release()
                                    }

                                    // On error the fader is released as well, and the exception is
                                    // dropped without being reported.
                                    override fun onError(e: Exception) {
                                        progressFader.release()
                                    }
                                })
                            }
                }
            }
        }
    }
}
