/*
 * One shared stateless RxJava BiFunction that casts its arguments to GoogleMapType and Boolean, in
 * that order, and returns FragmentSearch.combineMapType of them.
 */
package app.search.callbacks;

import com.galtevia.data.GoogleMapType;
import com.galtevia.search.FragmentSearch;

import io.reactivex.rxjava3.functions.BiFunction;

public final class SearchMapTypeCombineFunction implements BiFunction {
    public static final SearchMapTypeCombineFunction instance = new SearchMapTypeCombineFunction();

    private SearchMapTypeCombineFunction() {
    }

    @Override
    public final Object apply(Object obj, Object obj2) {
        return FragmentSearch.combineMapType((GoogleMapType) obj, (Boolean) obj2);
    }
}
