/*
 * Function that takes a Pair and returns CachedCurrentConditionsRepository.fetchMissingList for
 * it, together with the captured repository and source tag; any other input type fails the cast.
 */
package app.forecast;

import app.api.SourceTag;
import kotlin.Pair;
import io.reactivex.rxjava3.functions.Function;

public final class StoredSpotMapper implements Function {
    public final CachedCurrentConditionsRepository repository;
    public final SourceTag sourceTag;

    public StoredSpotMapper(CachedCurrentConditionsRepository cachedCurrentConditionsRepository, SourceTag sourceTag) {
        this.repository = cachedCurrentConditionsRepository;
        this.sourceTag = sourceTag;
    }

    @Override
    public final Object apply(Object pair) {
        return CachedCurrentConditionsRepository.fetchMissingList(this.repository, this.sourceTag, (Pair) pair);
    }
}
