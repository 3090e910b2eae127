/*
 * Touch listener that passes the fragment, view and motion event to FragmentSearch.onMapTouch. Its
 * boolean tells Android whether the touch was consumed: true stops further handling of the event.
 */
package app.search.callbacks;

import android.view.MotionEvent;
import android.view.View;

import com.galtevia.search.FragmentSearch;

public final class SearchMapTouchListener implements View.OnTouchListener {
    public final FragmentSearch fragment;

    public SearchMapTouchListener(FragmentSearch fragmentSearch) {
        this.fragment = fragmentSearch;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return FragmentSearch.onMapTouch(this.fragment, view, motionEvent);
    }
}
