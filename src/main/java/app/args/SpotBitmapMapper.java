/*
 * Mapping callback that holds an image size and a Context. Its a method casts the input to Bitmap
 * and returns whatever FragmentSpot.forwardCropAndSaveScreenshot produces from the size, the
 * context and the bitmap.
 */
package app.args;

import android.content.Context;
import android.graphics.Bitmap;

import com.galtevia.forecast.FragmentSpot;

public final class SpotBitmapMapper implements w8.l_2 {

    public final int imageSize;
    public final Context context;

    public SpotBitmapMapper(int imageSize, Context context) {
        this.imageSize = imageSize;
        this.context = context;
    }

    @Override
    public final Object a(Object obj) {
        return FragmentSpot.forwardCropAndSaveScreenshot(imageSize, context, (Bitmap) obj);
    }
}
