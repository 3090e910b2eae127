// Stand-in for PhotoView's OnMatrixChangedListener (com.github.chrisbanes:PhotoView, served only
// by JitPack, not by Maven Central): only the member the app calls.
package com.github.chrisbanes.photoview;

import android.graphics.RectF;

public interface OnMatrixChangedListener {
    void onMatrixChanged(RectF rect);
}
