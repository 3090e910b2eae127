/*
 * Stateless shared instance of b_2 whose a method casts both arguments to Boolean and returns what
 * FragmentSearch.combineFlags gives for them.
 */
package app.search.callbacks;

import com.galtevia.search.FragmentSearch;

import w8.b_2;

public final class BooleanPairFunction implements b_2 {
    public static final BooleanPairFunction INSTANCE = new BooleanPairFunction();

    private BooleanPairFunction() {}

    @Override
    public final Object a(Object obj, Object obj2) {
        return FragmentSearch.combineFlags((Boolean) obj, (Boolean) obj2);
    }
}
