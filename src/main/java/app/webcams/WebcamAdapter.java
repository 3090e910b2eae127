/*
 * Turns a list of WebcamInfo into the flat row list that WebcamAdapterBase renders. updateData
 * picks one of two layouts: for premium users, webcams sorted by distance and grouped under one
 * category header per distance bucket; otherwise, an info row with the webcam count, a card for
 * the nearest webcam, and an upsell row. Each update replaces the whole row list and triggers a
 * full refresh. The rows start empty until the first update.
 */
package app.webcams;

import app.dialog.ValueFormatter;
import app.forecast.FirebaseEventLogger;

import com.galtevia.data.WebcamInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import org.jetbrains.annotations.NotNull;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class WebcamAdapter extends WebcamAdapterBase {

    private final ValueFormatter formatter;

    /**
     * Passed into every WebcamCardItem this adapter creates.
     */
    private final Function1<WebcamInfo, Unit> onCardPressed;

    /**
     * Passed into the upsell row of the non-premium list.
     */
    private final Function0<Unit> onUpsellPressed;

    /**
     * Replaced as a whole through setItems instead of being edited in place.
     */
    @NotNull
    private List<? extends WebcamListItem<?>> items;


    @NotNull
    @Override
    protected List<WebcamListItem<?>> getItems() {
        // The cast only changes the declared element type so the base class can read the rows.
        return (List<WebcamListItem<?>>) (List) this.items;
    }

    public void updateData(@NotNull List<WebcamInfo> data, boolean isPremium) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(data, "data");
        // Non-premium example: three webcams give [info(3), nearest card, upsell]; an empty list
        // gives [info(0), upsell], because the null nearest card is dropped by listOfNotNull.
        this.setItems(isPremium ? this.buildGroupedList(data) : this.buildNearestList(data));
        // A full refresh is used because the new list is not diffed against the old one.
        this.notifyDataSetChanged();
    }

    protected void setItems(@NotNull List<? extends WebcamListItem<?>> items) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(items, "<set-?>");
        this.items = items;
    }

    private final List<WebcamListItem<?>> buildNearestList(List<WebcamInfo> data) {
        return CollectionsKt.listOfNotNull(
                (WebcamListItem<?>)(new WebcamInfoItem(data.size())),
                (WebcamListItem<?>) this.getNearest(data), (WebcamListItem<?>) (new WebcamUpsellItem(this.onUpsellPressed))
        );
    }

    /**
     * Finds the minimum distance in one pass. Only a strictly greater current minimum is replaced,
     * so on ties the earliest webcam wins: distances 5, 2, 2 keep the second entry. Double.compare
     * ranks NaN above every number, so a NaN distance is kept only if no real number follows it.
     * Returns null for an empty list.
     */
    private final WebcamCardItem getNearest(@NotNull List<WebcamInfo> data) {
        Iterator<WebcamInfo> iterator = data.iterator();
        WebcamInfo nearest;

        if (!iterator.hasNext()) {
            nearest = null;
        } else {
            nearest = iterator.next();
            if (iterator.hasNext()) {
                double nearestDistance = nearest.getDistance();
                do {
                    WebcamInfo current = iterator.next();
                    double currentDistance = current.getDistance();
                    if (Double.compare(nearestDistance, currentDistance) > 0) {
                        nearest = current;
                        nearestDistance = currentDistance;
                    }
                } while (iterator.hasNext());
            }
        }

        return nearest != null ? new WebcamCardItem(nearest, this.formatter, this.onCardPressed) : (WebcamCardItem)null;
    }

    /**
    * Default ordering is by distance (near -> far)
    */
    private final List<WebcamListItem<?>> buildGroupedList(List<WebcamInfo> data) {
        // Sorting before grouping means each bucket's list is already nearest first; the sort is
        // stable, so equal distances keep their input order.
        kotlin.sequences.Sequence list = kotlin.sequences.SequencesKt.sortedWith(CollectionsKt.asSequence(data), new DistanceComparator<>());

        // Maps each bucket to its webcams, created the first time a webcam falls into that bucket.
        final Map selection = new LinkedHashMap();
        Iterator iterator = list.iterator();

        while(iterator.hasNext()) {
            Object element = iterator.next();
            WebcamInfo info = (WebcamInfo)element;

            // For example, a distance of 7.5 lands in Ten.
            final DistanceBucket bucket = DistanceBucket.Companion.fromDistance(info.getDistance());
            Object bucketList = selection.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList();
                selection.put(bucket, bucketList);
            }

            ((List) bucketList).add(element);
        }

        // Sorts buckets by enum order, so headers appear from nearest to farthest.
        Iterable buckets = CollectionsKt.sorted(selection.keySet());
        List result = CollectionsKt.emptyList();

        // every bucket except Rest gets a category header followed by its webcam cards
        for (DistanceBucket bucket : (Iterable<DistanceBucket>) buckets) {
            // Rest is skipped, so webcams farther than 25 get neither a header nor a card.
            switch (bucket) {
                case Rest:
                    continue;
                default:
                    break;
            }

            // Each bucket contributes its header first, then its cards. Distances 0.5, 1.5, 1.8
            // and 30 give [One header, card 0.5, Two header, card 1.5, card 1.8].
            List withCategory = CollectionsKt.plus(result, CollectionsKt.listOf(new WebcamCategoryItem(bucket, this.formatter)));
            Iterable webcams = (List) selection.get(bucket);
            if (webcams == null) {
                webcams = CollectionsKt.emptyList();
            }

            // Pre-sized to the bucket's size, or to 10 when the source is not a Collection.
            Collection destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(webcams, 10));
            for (WebcamInfo webcam : (Iterable<WebcamInfo>) webcams) {
                destination.add(new WebcamCardItem(webcam, this.formatter, this.onCardPressed));
            }

            // plus builds a new list each time, so result never aliases the map's lists.
            result = CollectionsKt.plus(withCategory, destination);
        }
        return result;
    }

    public WebcamAdapter(@NotNull ValueFormatter weatherDataFormatter,
                         @NotNull Function1<? super WebcamInfo, Unit> onCardPressed,
                                 @NotNull Function0<Unit> onUpsellPressed,
                         @NotNull FirebaseEventLogger analyticsService) {
        super(analyticsService);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(weatherDataFormatter, "weatherDataFormatter");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(onCardPressed, "onCardPressed");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(onUpsellPressed, "onUpsellPressed");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(analyticsService, "analyticsService");
        this.formatter = weatherDataFormatter;
        // Narrows the stored function type from accepting any supertype of WebcamInfo to
        // WebcamInfo.
        this.onCardPressed = (Function1)(onCardPressed);
        this.onUpsellPressed = onUpsellPressed;
        // Done in the constructor because RecyclerView rejects this call once the adapter has
        // observers; the ids come from getItemId in the base class.
        this.setHasStableIds(true);
        // getItemCount is 0 until updateData runs.
        this.items = CollectionsKt.emptyList();
    }
}
