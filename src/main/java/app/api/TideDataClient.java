/*
 * Fetches, parses and completes tide data for a spot. getTideData builds the tides URL and streams
 * raw responses from HttpQuery. tideDataMapper parses each body through parseTides, and scan with
 * TideDataMerger folds each newer result into the accumulated one. parseTides turns each JSON
 * entry into a TideEntry keyed by its hour-level UTC time, marking only "low" and "high" entries
 * with a stage. fillUnknownStages then asks resolveTidalStage to infer a stage for the remaining
 * entries from the entries one hour before and after. Entries are changed in place inside the map.
 */
package app.api;

import com.galtevia.api.exception.GalteviaJSONParsingException;
import com.galtevia.data.ApiResult;
import com.galtevia.data.ApiTimeData;
import com.galtevia.data.Spot;
import com.galtevia.data.tide.TideData;
import com.galtevia.data.tide.TideEntry;
import com.galtevia.data.tide.TideStage;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import json.JsonParser;
import io.reactivex.rxjava3.core.Observable;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.util.StringUtils;

public final class TideDataClient implements TideApi {
    private final HttpQuery httpQuery;
    private final BodyParser<TideData> tideDataMapper;

    public static final class ConstructorAccess {
        private ConstructorAccess() {
        }

        public ConstructorAccess(DefaultConstructorMarker marker) {
            this();
        }
    }

    static {
        new ConstructorAccess(null);
    }

    public TideDataClient(HttpQuery httpQuery) {
        Intrinsics.checkNotNullParameter(httpQuery, "httpQuery");
        this.httpQuery = httpQuery;
        // parseBody is the BodyParser hook; it forwards each body and its time data to parseTides
        // on this client.
        this.tideDataMapper = new BodyParser<TideData>() {
            @Override
            protected TideData parseBody(String body, ApiTimeData apiTimeData) throws GalteviaJSONParsingException {
                Intrinsics.checkNotNullParameter(body, "body");
                Intrinsics.checkNotNullParameter(apiTimeData, "apiTimeData");
                return TideDataClient.this.parseTides(body, apiTimeData);
            }
        };
    }

    // Derives unknown tidal stages from the neighbouring hourly entries, in at most 10 passes.
    private final TideData fillUnknownStages(TideData tideData) {
        // resolved is reset for each entry; allResolved starts each pass as 1 and drops to 0 as
        // soon as an entry stays without a stage.
        int resolved = 0;
        int passes = 0;
        int allResolved = 0;
        while (true) {
            if (allResolved != 0) {
                break;
            } else if (passes >= 10) {
                break;
            } else {
                allResolved = 1;
                // Entries resolved earlier in the same pass are already visible to later ones. A
                // stage copied from an equal-height neighbour can therefore spread further in
                // later passes.
                Iterator<Long> it = tideData.getTides().keySet().iterator();
                while (true) {
                    if (it.hasNext()) {
                        long longValue = it.next().longValue();
                        TideEntry entry = (TideEntry) tideData.getTides().get(Long.valueOf(longValue));
                        // Only entries still UNKNOWN are examined. Neighbours are looked up at
                        // exactly ±3,600,000 ms, so the entry at 10:00 uses 09:00 and 11:00, and a
                        // missing hour means no neighbour.
                        if (!(entry == null || entry.getTidalStage() != TideStage.UNKNOWN)) {
                            TideStage tidalStage = resolveTidalStage(entry, (TideEntry) tideData.getTides().get(Long.valueOf(longValue - 3600000L)), (TideEntry) tideData.getTides().get(Long.valueOf(longValue + 3600000L)));
                            if (tidalStage == null || tidalStage == TideStage.UNKNOWN) {
                                resolved = 0;
                            } else {
                                entry.setTidalStage(tidalStage);
                                resolved = 1;
                            }
                            // The pass keeps allResolved only while every unknown entry so far got
                            // a stage. One failure forces another pass, up to 10 passes; after
                            // that, remaining entries stay UNKNOWN.
                            if (allResolved != 0) {
                                if (resolved != 0) {
                                    continue;
                                }
                            }
                            resolved = 0;
                            allResolved = 0;
                        }
                    } else {
                        break;
                    }
                }
                passes++;
            }
        }
        return tideData;
    }

    private TideData parseTides(String body, ApiTimeData apiTimeData) throws GalteviaJSONParsingException {
        TideData tideData;
        try {
            JSONArray tides = JsonParser.INSTANCE.parseArray(body);
            LinkedHashMap tidesByTime = new LinkedHashMap();
            int i = 0;
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            int length = tides.length();
            // An empty array yields TideData with an empty map, and fillUnknownStages then has
            // nothing to do.
            if (length > 0) {
                while (true) {
                    int next = i + 1;
                    JSONObject entry;
                    try {
                        entry = tides.getJSONObject(i);
                        Intrinsics.checkNotNullExpressionValue(entry, "tides.getJSONObject(i)");
                    } catch (JSONException e) {
                        throw new GalteviaJSONParsingException("TA-01", "go", e);
                    }
                    String timestamp;
                    try {
                        timestamp = entry.getString("dtl");
                        Intrinsics.checkNotNullExpressionValue(timestamp, "entry.getString(JSON_FIELD_TIMESTAMP)");
                    } catch (JSONException e) {
                        throw new GalteviaJSONParsingException("TA-01", "dtl", e);
                    }
                    long dateTime;
                    long timeInMillis;
                    try {
                        dateTime = Rfc3339Utils.instance.parseDateTime(timestamp);
                        calendar.setTimeInMillis(dateTime);
                        // Calendar fields 12, 13 and 14 are MINUTE, SECOND and MILLISECOND, so the
                        // time is cut down to the hour in UTC. For example, 10:47:30Z becomes
                        // 10:00:00Z, while dateTime keeps the exact instant.
                        calendar.set(12, 0);
                        calendar.set(13, 0);
                        calendar.set(14, 0);
                        timeInMillis = calendar.getTimeInMillis();
                    } catch (ParseException e) {
                        throw new GalteviaJSONParsingException("TA-02", "dtl", e);
                    }
                    float height;
                    try {
                        height = (float) entry.getDouble("th");
                    } catch (JSONException e) {
                        throw new GalteviaJSONParsingException("TA-01", "th", e);
                    }
                    String type = entry.optString("tp");
                    // Low and high water entries keep their exact time, all others get 0.
                    long stageTime;
                    TideStage stage = TideStage.UNKNOWN;
                    StringUtils stringUtils = StringUtils.INSTANCE;
                    // A missing tp reads as an empty string and leaves the stage UNKNOWN with
                    // stageTime 0.
                    if (stringUtils.equalsIgnoreCase(type, "low")) {
                        stage = TideStage.LOWWATER;
                        stageTime = dateTime;
                    } else {
                        stageTime = 0;
                    }
                    if (stringUtils.equalsIgnoreCase(type, "high")) {
                        stage = TideStage.HIGHWATER;
                        stageTime = dateTime;
                    }
                    TideEntry tideEntry = new TideEntry(timeInMillis, height, stageTime, stage);
                    // If two entries produce the same key, the later entry replaces the earlier
                    // one in the LinkedHashMap. The key keeps the earlier entry's position in
                    // iteration order.
                    tidesByTime.put(Long.valueOf(tideEntry.getRoundedDateUTC()), tideEntry);
                    if (next >= length) {
                        break;
                    }
                    i = next;
                }
            }
            tideData = new TideData(apiTimeData, tidesByTime);
        } catch (NumberFormatException e) {
            throw new GalteviaJSONParsingException("TA-02", e);
        }
        // Stages are inferred only after every entry is in the map, so both neighbours of an entry
        // are available.
        return fillUnknownStages(tideData);
    }

    /**
     * Returns null for an entry that already has a stage. The previous entry decides first: a
     * higher previous entry, or a previous HIGHWATER, gives FALLING. Otherwise a lower previous
     * entry, or a previous LOWWATER, gives RISING. An equal-height previous entry with a known
     * stage other than high or low water has its stage copied. Only when none of these apply is
     * the next entry consulted, with the mirrored rules. Example: previous 1.2 and entry 1.5 gives
     * RISING.
     */
    private final TideStage resolveTidalStage(TideEntry entry, TideEntry previous, TideEntry next) {
        TideStage result = null;
        if (entry.getTidalStage() == TideStage.UNKNOWN) {
            if (previous != null) {
                if (previous.getTideHeight() <= entry.getTideHeight() && previous.getTidalStage() != TideStage.HIGHWATER) {
                    if (previous.getTideHeight() >= entry.getTideHeight() && previous.getTidalStage() != TideStage.LOWWATER) {
                        if ((previous.getTideHeight() == entry.getTideHeight()) && !previous.getTidalStage().isHighOrLowwater() && previous.getTidalStage() != TideStage.UNKNOWN) {
                            return previous.getTidalStage();
                        }
                    } else {
                        return TideStage.RISING;
                    }
                } else {
                    return TideStage.FALLING;
                }
            }
            if (next != null) {
                if (next.getTideHeight() >= entry.getTideHeight() && next.getTidalStage() != TideStage.LOWWATER) {
                    if (next.getTideHeight() <= entry.getTideHeight() && next.getTidalStage() != TideStage.HIGHWATER) {
                        boolean sameHeight = next.getTideHeight() == entry.getTideHeight();
                        TideStage tidalStage = next.getTidalStage();
                        if (sameHeight) {
                            // Unlike the previous-entry branch, this copy does not exclude
                            // UNKNOWN, so the result can still be UNKNOWN. fillUnknownStages
                            // treats that the same as null.
                            if (!tidalStage.isHighOrLowwater()) {
                                return next.getTidalStage();
                            }
                        }
                    } else {
                        result = TideStage.RISING;
                    }
                } else {
                    result = TideStage.FALLING;
                }
            }
        }
        return result;
    }

    private static final ApiResult mergeNewer(ApiResult accumulated, ApiResult newer) {
        Intrinsics.checkNotNullExpressionValue(newer, "newer");
        return accumulated.merge(newer);
    }

    /**
     * Public bridge that lets TideDataMerger reach the private mergeNewer, which returns
     * accumulated.merge(newer).
     */
    public static ApiResult mergeTideResults(ApiResult accumulated, ApiResult newer) {
        return mergeNewer(accumulated, newer);
    }

    @Override
    public Observable<ApiResult<TideData>> getTideData(Spot spot) {
        Intrinsics.checkNotNullParameter(spot, "spot");
        UrlBuilder urlBuilder = UrlBuilder.INSTANCE;
        // The spot id goes through encodeQueryValue before it is placed in the path.
        String url = urlBuilder.formatPath("spots/%s/tides/?limit=-1", urlBuilder.encodeQueryValue(spot.getSpotId()));
        // Each newer response is merged into the accumulated tide data.
        Observable<ApiResult<TideData>> tideData = this.tideDataMapper.mapFlowable(this.httpQuery.stream(url)).scan(TideDataMerger.INSTANCE);
        Intrinsics.checkNotNullExpressionValue(tideData, "tideDataMapper.mapGetReq…wer -> obj.merge(newer) }");
        return tideData;
    }
}
