/*
 * A BoundedMap from ZoomBoundingBox to ApiResult, capped at 40 entries, that evicts the entry with
 * the oldest fetch time. The typed containsKey, containsValue and remove overrides return false
 * for arguments of the wrong type and otherwise delegate to the superclass.
 */
package app.forecast;

import com.galtevia.data.ApiResult;
import com.galtevia.data.ZoomBoundingBox;

import java.util.Map;
import java.util.Set;

import cache.BoundedMap;
import kotlin.jvm.internal.Intrinsics;

public final class BoundingBoxLruCache extends BoundedMap {
    BoundingBoxLruCache() {
        super(40);
    }

    @Override
    protected void evict(Set entrySet, int maxSize) {
        Intrinsics.checkNotNullParameter(entrySet, "entrySet");
        if (entrySet.size() > maxSize) {
            ZoomBoundingBox keyToRemove = null;
            // The scan starts from the current time, so only entries fetched strictly before now
            // can be chosen. If none qualifies, keyToRemove stays null and nothing is removed.
            long minTime = System.currentTimeMillis();
            for (Map.Entry entry : (Set<Map.Entry>) entrySet) {
                if (((ApiResult) entry.getValue()).getApiTimeData().getFetched() < minTime) {
                    minTime = ((ApiResult) entry.getValue()).getApiTimeData().getFetched();

                    keyToRemove = (ZoomBoundingBox) entry.getKey();
                }
            }
            if (keyToRemove != null) {
                remove(keyToRemove);
            }
        }
    }

    @Override
    public final boolean containsKey(Object obj) {
        if (!(obj instanceof ZoomBoundingBox)) {
            return false;
        }
        return containsBoxKey((ZoomBoundingBox) obj);
    }

    @Override
    public final boolean containsValue(Object obj) {
        if (!(obj instanceof ApiResult)) {
            return false;
        }
        return containsResultValue((ApiResult) obj);
    }

    @Override
    public final boolean remove(Object obj, Object obj2) {
        if (!(obj instanceof ZoomBoundingBox)) {
            return false;
        }
        if (!(obj2 instanceof ApiResult)) {
            return false;
        }
        return removeEntry((ZoomBoundingBox) obj, (ApiResult) obj2);
    }

    /**
     * These helpers skip the instanceof checks and call the BoundedMap methods directly with typed
     * arguments.
     */
    public boolean containsBoxKey(ZoomBoundingBox zoomBoundingBox) {
        return super.containsKey(zoomBoundingBox);
    }

    public boolean containsResultValue(ApiResult apiResult) {
        return super.containsValue(apiResult);
    }

    public boolean removeEntry(ZoomBoundingBox zoomBoundingBox, ApiResult apiResult) {
        return super.remove(zoomBoundingBox, apiResult);
    }


}
