/*
 * Generic listener told when an item changes, is clicked with optional extra data, is removed or
 * is selected.
 */
package app.util;

import java.util.Map;

public interface ItemListener<T>  {
    void onItemChanged(T t);

    void onItemClick(T t, Map<String, ? extends Object> map);

    void onItemRemoved(T t);

    void onItemSelected(T t);

    public static final class DefaultImpls {
        /**
         * Bridges a default argument. Bit 2 of the mask means the map was omitted, so null is
         * passed; a non-null last argument is rejected.
         */
        public static void onItemClick(ItemListener itemListener, Object obj, Map map, int i, Object obj2) {
            if (obj2 != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onItemClick");
            } else if ((i & 2) != 0) {
                itemListener.onItemClick(obj, null);
            } else {
                itemListener.onItemClick(obj, map);
            }
        }
    }
}
