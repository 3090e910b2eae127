/*
 * One shared stateless instance whose a method casts both arguments to Boolean and returns
 * FragmentSearch.combineBooleans of them; the private constructor keeps it the only instance.
 */
package app.search.callbacks;

import com.galtevia.search.FragmentSearch;

import w8.b_2;

public final class SearchBooleanCombineFunction implements b_2 {
    public static final SearchBooleanCombineFunction instance = new SearchBooleanCombineFunction();

    private SearchBooleanCombineFunction() {
    }

    @Override
    public final Object a(Object obj, Object obj2) {
        return FragmentSearch.combineBooleans((Boolean) obj, (Boolean) obj2);
    }
}
