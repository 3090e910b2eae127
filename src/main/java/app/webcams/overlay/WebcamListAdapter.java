/*
 * Backs a webcam list with WebcamViewPagerItem rows built from WebcamInfo records. updateData
 * replaces the whole list, sorted by distance, and notifies observers. The lookup methods then map
 * between positions and WebcamInfo values by checking each row's type, so rows of other
 * WebcamListItem types are skipped or give null.
 */
package app.webcams.overlay;

import app.forecast.FirebaseEventLogger;

import app.webcams.WebcamListItem;
import app.webcams.WebcamViewPagerItem;
import app.webcams.WebcamAdapterBase;

import com.galtevia.data.WebcamInfo;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.sequences.SequencesKt;

public final class WebcamListAdapter extends WebcamAdapterBase {
    /**
     * Replaced as a whole by setItems; it starts empty, so lookups before the first updateData see
     * no rows.
     */
    private List<? extends WebcamListItem<?>> items;

    static final class WebcamInfoToItem extends Lambda<WebcamViewPagerItem> implements Function1<WebcamInfo, WebcamViewPagerItem> {
        public static final WebcamInfoToItem INSTANCE = new WebcamInfoToItem();

        WebcamInfoToItem() {
            super(1);
        }

        @Override
        public final WebcamViewPagerItem invoke(WebcamInfo webcamInfo) {
            Intrinsics.checkNotNullParameter(webcamInfo, "it");
            return new WebcamViewPagerItem(webcamInfo);
        }
    }

    // Orders webcams by ascending distance.
    public static final class DistanceComparator<T> implements Comparator {
        @Override
        public final int compare(Object t, Object t2) {
            return ComparisonsKt.compareValues(((WebcamInfo) t).getDistance(), ((WebcamInfo) t2).getDistance());
        }
    }

    public WebcamListAdapter(FirebaseEventLogger firebaseEventLogger) {
        super(firebaseEventLogger);
        Intrinsics.checkNotNullParameter(firebaseEventLogger, "analyticsService");
        // RecyclerView accepts this only before any observer registers, which setting it in the
        // constructor ensures; it lets rows keep their identity across notifyDataSetChanged.
        setHasStableIds(true);
        this.items = CollectionsKt.emptyList();
    }

    @Override
    protected List<WebcamListItem<?>> getItems() {
        // Unchecked cast through a raw List; it holds because every stored element is a
        // WebcamListItem.
        return (List<WebcamListItem<?>>) (List) this.items;
    }

    protected void setItems(List<? extends WebcamListItem<?>> list) {
        Intrinsics.checkNotNullParameter(list, "<set-?>");
        this.items = list;
    }

    public void updateData(List<WebcamInfo> list, boolean z) {
        Intrinsics.checkNotNullParameter(list, "data");
        // Kotlin's sortedWith is stable, so webcams at equal distance keep their input order
        // before any reversal.
        List<WebcamViewPagerItem> sortedItems = SequencesKt.toList(SequencesKt.map(SequencesKt.sortedWith(CollectionsKt.asSequence(list), new DistanceComparator<>()), WebcamInfoToItem.INSTANCE));
        // z true keeps ascending distance and false reverses it: distances 5, 1, 3 become 1, 3, 5
        // or 5, 3, 1, and equal-distance webcams also swap order.
        setItems(z ? sortedItems : CollectionsKt.toList(CollectionsKt.reversed(sortedItems)));
        // Full refresh, because the new list may differ from the old one in any way.
        notifyDataSetChanged();
    }

    public final void selectItem(int i) {
        // Throws IndexOutOfBoundsException for a position outside the list; only
        // WebcamViewPagerItem rows have their zoom reset.
        WebcamListItem<?> components = getItems().get(i);
        if (components instanceof WebcamViewPagerItem) {
            ((WebcamViewPagerItem) components).resetZoom();
        }
    }

    public final WebcamInfo getItem(int i) {
        // getOrNull turns an out-of-range position into null, so this method returns null for a
        // bad index or for a row of another type instead of throwing.
        Object orNull = CollectionsKt.getOrNull(getItems(), i);
        WebcamViewPagerItem webcamViewPagerItem;
        if (orNull instanceof WebcamViewPagerItem) {
            webcamViewPagerItem = (WebcamViewPagerItem) orNull;
        } else {
            webcamViewPagerItem = null;
        }
        if (webcamViewPagerItem != null) {
            return webcamViewPagerItem.getData();
        }
        return null;
    }

    /**
     * Linear search comparing each pager row's data by equals and stopping at the first match; a
     * miss leaves -1, which becomes null. With rows A, B, C, looking up B returns 1.
     */
    public final Integer indexOfItem(WebcamInfo webcamInfo) {
        Intrinsics.checkNotNullParameter(webcamInfo, "item");
        List<WebcamListItem<?>> items = getItems();
        Iterator<WebcamListItem<?>> it = items.iterator();
        int i = 0;
        while (true) {
            if (!it.hasNext()) {
                i = -1;
                break;
            }
            WebcamListItem<?> next = it.next();
            if ((next instanceof WebcamViewPagerItem) && Intrinsics.areEqual(((WebcamViewPagerItem) next).getData(), webcamInfo)) {
                break;
            }
            i++;
        }
        Integer num = Integer.valueOf(i);
        if (num.intValue() >= 0) {
            return num;
        }
        return null;
    }
}
