/*
 * Callback whose single method casts its argument to k_2 and passes it, with the stored fragment,
 * to WebcamsFragment.onWebcamsResult.
 */
package app.webcams;

import o9.k_2;
import w8.e_2;

public final class DataCallback implements e_2 {
    public final WebcamsFragment owner;

    @Override
    public final void a(Object result) {
        WebcamsFragment.onWebcamsResult(this.owner, (k_2) result);
    }

    public DataCallback(WebcamsFragment owner) {
        this.owner = owner;
    }
}
