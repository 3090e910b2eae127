package com.galtevia.data

import android.os.Parcel
import android.os.Parcelable
import app.api.Rfc3339Utils
import org.json.JSONObject

/**
 * A webcam near a spot: its name, the web page it comes from, its distance from the spot in km,
 * the time of its last image (null when unknown) and its images in several sizes.
 */
data class WebcamInfo(
    val name: String,
    val url: String,
    val distance: Double,
    val updatedMillis: Long?,
    val images: List<Image>,
) : Parcelable {

    /** One size of the webcam image. */
    data class Image(val url: String, val width: Int, val height: Int)

    /**
     * The largest image that fits into the given size, or the smallest one when none fits. A
     * webcam without images gives an image with an empty URL.
     */
    fun getImageSmallerThan(maxWidth: Int, maxHeight: Int): Image =
        images.filter { it.width <= maxWidth && it.height <= maxHeight }
            .maxByOrNull { it.width.toLong() * it.height }
            ?: images.minByOrNull { it.width.toLong() * it.height }
            ?: Image("", 0, 0)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(url)
        dest.writeDouble(distance)
        dest.writeLong(updatedMillis ?: NO_TIME)
        dest.writeInt(images.size)
        for (image in images) {
            dest.writeString(image.url)
            dest.writeInt(image.width)
            dest.writeInt(image.height)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        private const val NO_TIME = Long.MIN_VALUE

        @JvmField
        val CREATOR = object : Parcelable.Creator<WebcamInfo> {
            override fun createFromParcel(source: Parcel): WebcamInfo {
                val name = source.readString().orEmpty()
                val url = source.readString().orEmpty()
                val distance = source.readDouble()
                val updated = source.readLong()
                val images = List(source.readInt()) {
                    Image(source.readString().orEmpty(), source.readInt(), source.readInt())
                }
                return WebcamInfo(name, url, distance, if (updated == NO_TIME) null else updated, images)
            }

            override fun newArray(size: Int): Array<WebcamInfo?> = arrayOfNulls(size)
        }

        /**
         * Reads a webcam of the nearby-webcams answer: "n" the name, "url" its web page, "dist"
         * the distance in km, "upd" the RFC 3339 time of the last image (optional) and "img" an
         * array of images with "url", "w" and "h".
         */
        fun fromJson(json: JSONObject): WebcamInfo {
            val updatedString = json.optString("upd")
            val updated = if (updatedString.isEmpty()) null
            else Rfc3339Utils.instance.parseDateTime(updatedString)
            val imageArray = json.getJSONArray("img")
            val images = List(imageArray.length()) { i ->
                val image = imageArray.getJSONObject(i)
                Image(image.getString("url"), image.getInt("w"), image.getInt("h"))
            }
            return WebcamInfo(
                json.getString("n"), json.optString("url"), json.getDouble("dist"), updated, images
            )
        }
    }
}
