/*
 * Implements d_2: each received RectF is passed, together with the stored PhotoView, to
 * WebcamViewPagerViewHolder.onMatrixChanged.
 */
package app.webcams;

import android.graphics.RectF;

import com.github.chrisbanes.photoview.PhotoView;

import z1.d_2;

public final class PhotoRectListener implements d_2 {
    public final PhotoView photoView;

    @Override
    public final void a(RectF it) {
        WebcamViewPagerItem.WebcamViewPagerViewHolder.onMatrixChanged(this.photoView, it);
    }

    public PhotoRectListener(PhotoView photoView) {
        this.photoView = photoView;
    }
}
