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

import o9.t_2;
import org.jetbrains.annotations.NotNull;
import p9.j_2;
import z9.a_2;
import z9.l_2;

public final class WebcamAdapter extends WebcamAdapterBase {

    private final ValueFormatter formatter;

    private final l_2<WebcamInfo, t_2> onCardPressed;

    private final a_2<t_2> onUpsellPressed;

    @NotNull
    private List<? extends WebcamListItem<?>> items;


    @NotNull
    @Override
    protected List<WebcamListItem<?>> getItems() {
        // The unchecked cast only bridges the wildcard type of items; this method only reads the
        // list.
        return (List<WebcamListItem<?>>) (List) this.items;
    }

    public void updateData(@NotNull List<WebcamInfo> data, boolean isPremium) {
        aa.l_2.e(data, "data");
        // Premium builds every webcam grouped by distance. Otherwise the list is a count row, the
        // single nearest webcam and an upsell row.
        this.setItems(isPremium ? this.buildGroupedList(data) : this.buildNearestList(data));
        this.m();
    }

    protected void setItems(@NotNull List<? extends WebcamListItem<?>> items) {
        aa.l_2.e(items, "<set-?>");
        this.items = items;
    }

    private final List<WebcamListItem<?>> buildNearestList(List<WebcamInfo> data) {
        // The count covers all webcams even though only the nearest one gets a card.
        return j_2.i(
                (WebcamListItem<?>)(new WebcamInfoItem(data.size())),
                (WebcamListItem<?>) this.getNearest(data), (WebcamListItem<?>) (new WebcamUpsellItem(this.onUpsellPressed))
        );
    }

    /**
     * Linear scan for the smallest distance that returns null for empty data. Ties keep the
     * earlier webcam: with distances 3, 1, 1 the first 1 wins.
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
                    // Double.compare ranks NaN above every number, so a NaN first entry is
                    // replaced by any real distance.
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
        ha.e_2 list = ha.f_2.k(j_2.t(data), new DistanceComparator<>());

        // A LinkedHashMap keeps keys in the order each bucket first appears in list, and each
        // bucket's webcams keep list order.
        final Map selection = new LinkedHashMap();
        Iterator iterator = list.iterator();

        while(iterator.hasNext()) {
            Object element = iterator.next();
            WebcamInfo info = (WebcamInfo)element;

            final DistanceBucket bucket = DistanceBucket.Companion.fromDistance(info.getDistance());
            Object bucketList = selection.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList();
                selection.put(bucket, bucketList);
            }

            ((List) bucketList).add(element);
        }

        Iterable buckets = j_2.L(selection.keySet());
        List result = j_2.f();

        // every bucket except Rest gets a category header followed by its webcam cards
        for (DistanceBucket bucket : (Iterable<DistanceBucket>) buckets) {
            // Webcams farther than 25 fall into Rest and are left out of the grouped list
            // entirely.
            switch (bucket) {
                case Rest:
                    continue;
                default:
                    break;
            }

            // Each bucket adds its category header, then its webcam cards.
            List withCategory = j_2.H(result, j_2.b(new WebcamCategoryItem(bucket, this.formatter)));
            Iterable webcams = (List) selection.get(bucket);
            if (webcams == null) {
                webcams = j_2.f();
            }

            Collection destination = new ArrayList(j_2.o(webcams, 10));
            for (WebcamInfo webcam : (Iterable<WebcamInfo>) webcams) {
                destination.add(new WebcamCardItem(webcam, this.formatter, this.onCardPressed));
            }

            result = j_2.H(withCategory, destination);
        }
        return result;
    }

    public WebcamAdapter(@NotNull ValueFormatter weatherDataFormatter,
                         @NotNull l_2<? super WebcamInfo, t_2> onCardPressed,
                                 @NotNull a_2<t_2> onUpsellPressed,
                         @NotNull FirebaseEventLogger analyticsService) {
        super(analyticsService);
        aa.l_2.e(weatherDataFormatter, "weatherDataFormatter");
        aa.l_2.e(onCardPressed, "onCardPressed");
        aa.l_2.e(onUpsellPressed, "onUpsellPressed");
        aa.l_2.e(analyticsService, "analyticsService");
        this.formatter = weatherDataFormatter;
        this.onCardPressed = (l_2)(onCardPressed);
        this.onUpsellPressed = onUpsellPressed;
        this.F(true);
        // Starting empty lets getItems and h work before the first updateData.
        this.items = j_2.f();
    }
}
