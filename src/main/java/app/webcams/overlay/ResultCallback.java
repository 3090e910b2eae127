/*
 * Adapts an RxJava Consumer to the fragment: each received item is cast to a kotlin Pair and
 * passed with the fragment to onResultReceived.
 */
package app.webcams.overlay;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.Pair;

public final class ResultCallback implements Consumer {
    public final WebcamsOverlayFragment fragment;

    public ResultCallback(WebcamsOverlayFragment webcamsOverlayFragment) {
        this.fragment = webcamsOverlayFragment;
    }

    @Override
    public final void accept(Object obj) {
        WebcamsOverlayFragment.onResultReceived(this.fragment, (Pair) obj);
    }
}
