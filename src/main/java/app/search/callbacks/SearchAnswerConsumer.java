/*
 * Holds a fragment, and for each incoming object casts it to SearchState and hands both to
 * FragmentSearch.onSearchAnswer.
 */
package app.search.callbacks;

import com.galtevia.search.FragmentSearch;

import w8.e_2;

public final class SearchAnswerConsumer implements e_2 {
    public final FragmentSearch fragment;

    public SearchAnswerConsumer(FragmentSearch fragmentSearch) {
        this.fragment = fragmentSearch;
    }

    @Override
    public final void a(Object obj) {
        FragmentSearch.onSearchAnswer(this.fragment, (SearchState) obj);
    }
}
