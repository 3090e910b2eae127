/*
 * RxJava consumer that casts each received object to ApiResult and passes it to
 * FragmentChooseFavorite.onSpotsResult, together with the list and fragment captured at
 * construction.
 */
package app.alertconfig;

import com.galtevia.data.ApiResult;
import com.galtevia.windalertconfig.FragmentChooseFavorite;

import java.util.List;

public final class FavoriteLoadCallback implements io.reactivex.rxjava3.functions.Consumer {
    /**
     * The list is held by reference as given and is not copied here.
     */
    public final List favorites;
    public final FragmentChooseFavorite fragment;

    public FavoriteLoadCallback(List list, FragmentChooseFavorite fragmentChooseFavorite) {
        this.favorites = list;
        this.fragment = fragmentChooseFavorite;
    }

    @Override
    public final void accept(Object obj) {
        FragmentChooseFavorite.onSpotsResult(this.favorites, this.fragment, (ApiResult) obj);
    }
}
