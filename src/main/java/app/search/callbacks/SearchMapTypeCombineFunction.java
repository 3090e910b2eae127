package app.search.callbacks;

import com.galtevia.data.GoogleMapType;
import com.galtevia.search.FragmentSearch;

import w8.b_2;

/**
 * Stateless shared instance; combines a GoogleMapType with a Boolean, and the arguments must come
 * in that order.
 */
public final class SearchMapTypeCombineFunction implements b_2 {
    public static final SearchMapTypeCombineFunction instance = new SearchMapTypeCombineFunction();

    private SearchMapTypeCombineFunction() {
    }

    @Override
    public final Object a(Object obj, Object obj2) {
        return FragmentSearch.combineMapType((GoogleMapType) obj, (Boolean) obj2);
    }
}
