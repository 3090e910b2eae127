/*
 * Singleton b_2 whose a casts its arguments to a t_2 event and a SearchState and returns
 * FragmentSearch.combineEventWithState for them.
 */
package app.search.callbacks;

import com.galtevia.search.FragmentSearch;

import o9.t_2;

import w8.b_2;

public final class FragmentSearchEventStateFunction implements b_2 {
    public static final FragmentSearchEventStateFunction INSTANCE = new FragmentSearchEventStateFunction();

    private FragmentSearchEventStateFunction() {
    }

    @Override
    public final Object a(Object event, Object state) {
        return FragmentSearch.combineEventWithState((t_2) event, (SearchState) state);
    }
}
