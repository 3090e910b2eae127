/*
 * Bridges an RxJava Consumer to FragmentChooseHomeSpot.handleSpotsResult, carrying the list and
 * fragment captured at construction into every call.
 */
package app.favorites;

import com.galtevia.data.ApiResult;
import com.galtevia.favorites.FragmentChooseHomeSpot;

import java.util.List;

public final class ApiResultListConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public final List list;
    public final FragmentChooseHomeSpot fragment;

    @Override // w8.e_2
    public final void accept(Object value) {
        // The emitted value is cast to ApiResult, so an item of any other type fails here with a
        // ClassCastException.
        FragmentChooseHomeSpot.handleSpotsResult(this.list, this.fragment, (ApiResult) value);
    }

    public ApiResultListConsumer(List list, FragmentChooseHomeSpot fragmentChooseHomeSpot) {
        this.list = list;
        this.fragment = fragmentChooseHomeSpot;
    }
}
