/*
 * Function that passes each Optional, along with the captured repository, spot id and source tag,
 * to CachedCurrentConditionsRepository.fetchOneImpl and returns its result. The constructor takes
 * the repository first, unlike the field order.
 */
package app.forecast;

import com.galtevia.data.Optional;

import app.api.SourceTag;
import io.reactivex.rxjava3.functions.Function;

public final class SpotIdOptionalMapper implements Function {
    public final String spotId;
    public final CachedCurrentConditionsRepository repository;
    public final SourceTag sourceTag;

    public SpotIdOptionalMapper(CachedCurrentConditionsRepository cachedCurrentConditionsRepository, String spotId, SourceTag sourceTag) {
        this.repository = cachedCurrentConditionsRepository;
        this.spotId = spotId;
        this.sourceTag = sourceTag;
    }

    @Override
    public final Object apply(Object optional) {
        return CachedCurrentConditionsRepository.fetchOneImpl(this.repository, this.spotId, this.sourceTag, (Optional) optional);
    }
}
