/*
 * One shared stateless RxJava BiFunction that casts its arguments to Location and Optional, in
 * that order, and returns FragmentSearch.mergeLocation of the two.
 */
package app.search.callbacks;

import android.location.Location;

import com.galtevia.data.Optional;
import com.galtevia.search.FragmentSearch;

import io.reactivex.rxjava3.functions.BiFunction;

public final class SearchLocationMergeFunction implements BiFunction {
    public static final SearchLocationMergeFunction instance = new SearchLocationMergeFunction();

    private SearchLocationMergeFunction() {
    }

    @Override
    public final Object apply(Object obj, Object obj2) {
        return FragmentSearch.mergeLocation((Location) obj, (Optional) obj2);
    }
}
