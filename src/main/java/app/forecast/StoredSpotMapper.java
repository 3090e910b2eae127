package app.forecast;

import app.api.SourceTag;

public final class StoredSpotMapper implements w8.l_2 {
    public final CachedCurrentConditionsRepository repository;
    public final SourceTag sourceTag;

    public StoredSpotMapper(CachedCurrentConditionsRepository cachedCurrentConditionsRepository, SourceTag sourceTag) {
        this.repository = cachedCurrentConditionsRepository;
        this.sourceTag = sourceTag;
    }

    /**
     * Each incoming pair is handed to mapStoredSpot with the source tag fixed at construction.
     */
    @Override
    public final Object a(Object pair) {
        return CachedCurrentConditionsRepository.mapStoredSpot(this.repository, this.sourceTag, (o9.k_2) pair);
    }
}
