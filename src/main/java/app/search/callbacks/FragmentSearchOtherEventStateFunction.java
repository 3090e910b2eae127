/*
 * Singleton b_2 shaped like FragmentSearchEventStateFunction, but its a forwards the cast t_2
 * event and SearchState to FragmentSearch.combineOtherEventWithState instead.
 */
package app.search.callbacks;

import com.galtevia.search.FragmentSearch;

import o9.t_2;

import w8.b_2;

public final class FragmentSearchOtherEventStateFunction implements b_2 {
    public static final FragmentSearchOtherEventStateFunction INSTANCE = new FragmentSearchOtherEventStateFunction();

    private FragmentSearchOtherEventStateFunction() {
    }

    @Override
    public final Object a(Object event, Object state) {
        return FragmentSearch.combineOtherEventWithState((t_2) event, (SearchState) state);
    }
}
