/*
 * Callback whose single method casts its argument to Throwable and passes it, with the stored
 * fragment, to WebcamsFragment.onLoadFailed.
 */
package app.webcams;

import w8.e_2;

public final class ErrorCallback implements e_2 {
    public final WebcamsFragment owner;

    @Override
    public final void a(Object error) {
        WebcamsFragment.onLoadFailed(this.owner, (Throwable) error);
    }

    public ErrorCallback(WebcamsFragment owner) {
        this.owner = owner;
    }
}
