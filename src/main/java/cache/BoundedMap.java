package cache;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A map in insertion order that holds at most maxSize entries. After each put, evict is asked to
 * bring the entries back within the limit; by default it drops the oldest entries.
 */
public class BoundedMap<K, V> extends LinkedHashMap<K, V> {
    private final int maxSize;

    public BoundedMap(int maxSize) {
        this.maxSize = maxSize;
    }

    public final int getMaxSize() {
        return maxSize;
    }

    @Override
    public V put(K key, V value) {
        V previous = super.put(key, value);
        evict(entrySet(), maxSize);
        return previous;
    }

    protected void evict(Set<Map.Entry<K, V>> entrySet, int maxSize) {
        Iterator<Map.Entry<K, V>> iterator = entrySet.iterator();
        while (entrySet.size() > maxSize && iterator.hasNext()) {
            iterator.next();
            iterator.remove();
        }
    }
}
