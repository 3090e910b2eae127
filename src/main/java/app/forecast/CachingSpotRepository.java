/*
 * Serves Spot objects from a DatabaseHelper cache, filling gaps from SpotService, as Observables
 * of ApiResult. getSpot reads the cache when subscribed, then loadSpot decides. A fresh spot is
 * emitted alone, an expired one is emitted first and then merged with network results, and a
 * missing one is fetched. getSpots splits the ids into cached spots and ids to fetch, emits the
 * cached list first, then folds fetched spots into it. cacheSpot and cacheSpots write data back
 * under a key built from the spot id and current language. getSpotById always goes to the API.
 */
package app.forecast;

import com.galtevia.api.exception.GalteviaCachingException;
import com.galtevia.data.ApiResult;
import com.galtevia.data.ApiTimeData;
import com.galtevia.data.Optional;
import com.galtevia.data.Spot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.api.LanguageProvider;
import app.api.SpotService;
import storage.DatabaseHelper;
import app.logging.ErrorLogger;
import kotlin.Pair;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observable;

public final class CachingSpotRepository implements SettingsContract {
   private final SpotService spotApi;
   private final DatabaseHelper cache;

   static {
      new CachingSpotRepository.ConstructorMarker();
   }

   public CachingSpotRepository(SpotService spotAPI, DatabaseHelper cache) {
      this.spotApi = spotAPI;
      this.cache = cache;
   }

   /**
    * The key depends on the current language, so each language gets its own entry. For example,
    * spot "42" in "en" hashes "42_en" into "caching_spot_<hash>". Distinct inputs can share a
    * hash, and getCachedSpot relies on its id check to handle that.
    */
   private final String cacheKey(String spotId) {
      String key = spotId + "_" + LanguageProvider.INSTANCE.currentLanguage();
      Object[] args = new Object[]{key.hashCode()};
      key = String.format(Locale.US, "caching_spot_%d", Arrays.copyOf(args, args.length));
      return key;
   }

   /**
    * Returns null on a miss, on an id mismatch, or when the cache throws GalteviaCachingException,
    * which is printed rather than rethrown.
    */
   private final Spot getCachedSpot(String spotId) {
      String key = this.cacheKey(spotId);
      Spot spot = null;

      try {
         spot = this.cache.get(key, Spot.class);
         // Another spot whose key has the same hash is a miss.
         if (spot != null && !spotId.equals(spot.getSpotId())) {
            spot = null;
         }
      } catch (GalteviaCachingException e) {
         e.printStackTrace();
      }

      return spot;
   }

   // Splits the ids into those that must be fetched and the spots found in the cache.
   private final Pair<List<String>, List<Spot>> partitionCached(Collection<String> spotIds) {
      List idsToFetch = new ArrayList<>();
      List cachedSpots = new ArrayList<>();
      Iterator<String> iterator = spotIds.iterator();

      while(true) {
         while(true) {
            String spotId;
            Spot spot;
            // Every spot found goes into the cached list, even an expired one. An id goes to the
            // fetch list when its spot is missing or expired, so an expired spot ends up in both
            // lists. Example: a fresh, b expired, c missing gives first [b, c] and second [a, b].
            do {
               if (!iterator.hasNext()) {
                  return new Pair<>(idsToFetch, cachedSpots);
               }

               spotId = iterator.next();
               spot = this.getCachedSpot(spotId);
               if (spot != null) {
                  cachedSpots.add(spot);
               }
            } while(spot != null && !spot.isExpired());

            idsToFetch.add(spotId);
         }
      }
   }

   // Entry points used by the callback classes of this repository.
   public static ObservableSource accessLoadSpots(CachingSpotRepository repository, Pair partition) {
      return loadSpots(repository, partition);
   }

   public static void accessCacheSpotResult(CachingSpotRepository repository, ApiResult result) {
      cacheSpotResult(repository, result);
   }

   public static ObservableSource accessLoadSpot(CachingSpotRepository repository, String spotId, Optional cached) {
      return loadSpot(repository, spotId, cached);
   }

   public static Optional accessCachedSpotOptional(CachingSpotRepository repository, String spotId) {
      return cachedSpotOptional(repository, spotId);
   }

   public static void accessCacheSpotsResult(CachingSpotRepository repository, ApiResult result) {
      cacheSpotsResult(repository, result);
   }

   public static ApiResult accessMergeSpotsResult(CachingSpotRepository repository, ApiResult aggregate, ApiResult newer) {
      return mergeSpotsResult(repository, aggregate, newer);
   }

   public static ApiResult accessMergeFetchedSpotResult(ApiResult aggregate, ApiResult newer) {
      return mergeFetchedSpotResult(aggregate, newer);
   }

   public static Pair accessPartitionSpotIds(CachingSpotRepository repository, Collection spotIds) {
      return partitionSpotIds(repository, spotIds);
   }

   public static void accessCacheFetchedSpotResult(CachingSpotRepository repository, ApiResult result) {
      cacheFetchedSpotResult(repository, result);
   }

   public static ApiResult accessMergeSpotResult(ApiResult aggregate, ApiResult newer) {
      return mergeSpotResult(aggregate, newer);
   }

   /**
    * Starts from the aggregate's spots. Each newer spot that equals one already present replaces
    * it in place, and the rest are appended. Null data on either side counts as empty. Example:
    * aggregate [a, b] and newer [b', c], where b' equals b, gives [a, b', c]. The metadata comes
    * from newer.
    */
   private final ApiResult<Collection<Spot>> mergeSpots(ApiResult<Collection<Spot>> aggregate, ApiResult<Collection<Spot>> newer) {
      ArrayList list = new ArrayList<>();
      if (aggregate.getData() != null) {
         list.addAll(aggregate.getData());
      }
      Collection<Spot> data = newer.getData();
      if (data != null) {
         for (Spot spot : data) {
            int index = list.indexOf(spot);
            if (index >= 0) {
               list.set(index, spot);
               continue;
            }
            list.add(spot);
         }
      }
      return ApiResult.Companion.from(newer, list);
   }

   /**
    * Does nothing when the data is null. A caching failure is logged and swallowed, so the stream
    * carries on.
    */
   private final void cacheSpot(ApiResult<Spot> result) {
      Spot data = result.getData();
      if (data != null) {
         try {
            this.cache.put(this.cacheKey(data.getSpotId()), data);
         } catch (GalteviaCachingException e) {
            ErrorLogger.INSTANCE.logException(e);
         }
      }
   }

   /**
    * Each spot is written on its own, so one failing put is logged and the remaining spots are
    * still stored.
    */
   private final void cacheSpots(ApiResult<Collection<Spot>> result) {
      Collection<Spot> data = result.getData();
      if (data != null) {
         for (Spot spot : data) {
            try {
               this.cache.put(this.cacheKey(spot.getSpotId()), spot);
            } catch (GalteviaCachingException e) {
               ErrorLogger.INSTANCE.logException(e);
            }
         }
      }
   }

   /**
    * The spot may be null, so it is wrapped in an Optional; RxJava's fromCallable cannot emit
    * null.
    */
   private static final Optional cachedSpotOptional(CachingSpotRepository repository, String spotId) {
      return new Optional<>(repository.getCachedSpot(spotId));
   }

   // Serves a cached spot directly, refreshes an expired one, or fetches a missing one.
   private static final ObservableSource loadSpot(CachingSpotRepository repository, String spotId, Optional cached) {
      Spot value = (Spot) cached.getValue();
      // For an expired spot, the stale copy is emitted through startWithItem and the network
      // results are folded into it by scan. Subscribers therefore see the old value first, then
      // the refreshed one. A fresh spot is a single emission with no network call. A missing spot
      // is fetched and scanned with CombineResultsMapper.
      return value != null
              ? value.isExpired()
              ? repository.spotApi.getSpot(spotId).doOnNext(new ErrorConsumer(repository)).startWithItem(ApiResult.Companion.success(value.getApiTimeData(), value))
              .scan(ApiResultCombiner.INSTANCE) : Observable.just(ApiResult.Companion.success(value.getApiTimeData(), value))
              : repository.spotApi.getSpot(spotId).doOnNext(new ResultConsumer2(repository)).scan(CombineResultsMapper.INSTANCE);
   }

   private static final void cacheSpotResult(CachingSpotRepository repository, ApiResult result) {
      repository.cacheSpot(result);
   }

   /**
    * Delegates to ApiResult.merge; the aggregate's own merge decides which fields win.
    */
   private static final ApiResult mergeSpotResult(ApiResult aggregate, ApiResult newer) {
      return aggregate.merge(newer);
   }

   private static final void cacheFetchedSpotResult(CachingSpotRepository repository, ApiResult result) {
      repository.cacheSpot(result);
   }

   private static final ApiResult mergeFetchedSpotResult(ApiResult aggregate, ApiResult newer) {
      return aggregate.merge(newer);
   }

   private static final Pair partitionSpotIds(CachingSpotRepository repository, Collection spotIds) {
      return repository.partitionCached(spotIds);
   }

   // Emits the cached spots first, then merges in the ones fetched from the API.
   private static final ObservableSource loadSpots(CachingSpotRepository repository, Pair partition) {
      // When nothing needs fetching, only the cached list is emitted, with a new ApiTimeData; an
      // empty id collection therefore gives one success with an empty list and no network call.
      // Otherwise the cached list comes first and each fetched result is folded into it by scan.
      return ((List) partition.getFirst()).isEmpty() ? Observable.just(ApiResult.Companion.success(new ApiTimeData(), partition.getSecond()))
              : repository.spotApi.getSpots((Collection) partition.getFirst()).doOnNext(new LoadResultConsumer(repository))
              .startWithItem(ApiResult.Companion.success(new ApiTimeData(), partition.getSecond())).scan(new CombineResultsAdapter(repository));
   }

   private static final void cacheSpotsResult(CachingSpotRepository repository, ApiResult result) {
      repository.cacheSpots(result);
   }

   private static final ApiResult mergeSpotsResult(CachingSpotRepository repository, ApiResult aggregate, ApiResult newer) {
      return repository.mergeSpots(aggregate, newer);
   }

   @Override
   public Observable<ApiResult<Spot>> getSpot(String spotId) {
      // fromCallable delays the cache read until subscription, and flatMap then chooses between
      // cache and network from the Optional.
      Observable observable = Observable.fromCallable(new CachedValueLoader(this, spotId))
              .flatMap(new FetchSpotMapper(this, spotId));
      return observable;
   }

   @Override
   public Observable<ApiResult<Collection<Spot>>> getSpots(Collection<String> spotIds) {
      // The cache lookup and partition also run only on subscription; SpotsMapper then turns the
      // Pair into the emitted stream.
      Observable observable = Observable.fromCallable(new ProductsCallable(this, spotIds))
              .flatMap(new SpotsMapper(this));
      return observable;
   }

   @Override
   public Observable<ApiResult<Spot>> getSpotById(String keyword) {
      // Skips the cache entirely; the result is neither read from nor written to it.
      return this.spotApi.getSpotById(keyword);
   }

   public static final class ConstructorMarker {
      private ConstructorMarker() {
      }
   }
}
